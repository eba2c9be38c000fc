/*
 * Runs SDK start-up in one background coroutine. It fetches the init response, starts the session
 * and session stats, applies the settings, and saves any response it received. Applying feeds
 * capping, segmentation, tracking, viewability, the ad repository and the circuit breaker from
 * that response. Any exception is logged under the INITIALIZATION category and ends the coroutine,
 * so callers never see it.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.domain.adprovider.AdProviderInitializer
import com.drabenex.xmediator.core.domain.capping.domain.initializer.CappingInitializer
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsProvider
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.MediationCache
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseSegmentation
import com.drabenex.xmediator.core.domain.segmentation.session.SessionStats
import com.drabenex.xmediator.core.domain.segmentation.stats.BehavioralStats
import com.drabenex.xmediator.core.domain.stats.StatsService
import com.drabenex.xmediator.core.domain.tracking.DebugSettingsProvider
import com.drabenex.xmediator.core.domain.tracking.DeviceIdProvider
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.actions.InitResponseProvider
import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.ErrorTrackingController
import com.drabenex.xmediator.core.infrastructure.errortracking.init.domain.ErrorInitService
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationRepository
import com.drabenex.xmediator.core.infrastructure.repositories.RepositoriesSet
import com.drabenex.xmediator.core.infrastructure.repositories.RepositoryLocator
import com.drabenex.xmediator.core.infrastructure.repositories.SdkConfiguration
import com.drabenex.xmediator.core.infrastructure.repositories.WaterfallRequestRepository
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/** Starts the session and fetches and applies the SDK settings. */
internal class InitializationController(
    private val sessionManager: SessionManager,
    private val dispatchers: CoroutineDispatchers,
    initializationTracker: InitializationTracker,
    mediationCore: CachingMediationNetworkWrapperProvider,
    private val initializationRepository: InitializationRepository,
    application: Application,
    activity: WeakReference<Activity>,
    timeProvider: TimeProvider,
    statsService: StatsService,
    userPropertiesService: UserPropertiesService,
    crashTracker: CrashTracker,
    anrTracker: AnrTracker,
    errorTrackingController: ErrorTrackingController,
    appLifecycleLogger: AppLifecycleLogger,
    consentRepository: ConsentRepository,
    private val storedSettingsRepository: StoredSettingsRepository,
    private val initResponseProvider: InitResponseProvider,
    private val deviceIdProvider: DeviceIdProvider,
    debuggingSuiteRepository: DebuggingSuiteRepository,
    coreConfiguration: CoreConfiguration,
    debugSettingsProvider: DebugSettingsProvider,
    oneShakeDetector: GestureDetector,
    dataStore: DataStore<Preferences>,
    sessionEventTracker: SessionEventTracker,
    waterfallRequestRepository: WaterfallRequestRepository,
    errorInitService: ErrorInitService,
    private val adProviderInitializer: AdProviderInitializer,
    private val sessionStats: SessionStats,
    behavioralStats: BehavioralStats,
    settingsDefaults: SettingsProvider,
    mediationCache: MediationCache,
    purchaseSegmentation: PurchaseSegmentation,
    private val repositoriesSet: RepositoriesSet,
    private val cappingInitializer: CappingInitializer,
) {
    /**
     * Returns at once. The status turns pending before this returns; the settings are applied
     * before it turns successful, so ads waiting on it see them.
     */
    fun initialize() {
        // UNDISPATCHED runs the body on the calling thread up to its first suspension before
        // initialize returns; after that, work resumes on the io dispatcher.
        CoroutineScope(SupervisorJob() + dispatchers.io.value).launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                // A null response skips applying and saving settings, but the session still
                // starts.
                val response = initializationRepository.initialize()
                try {
                    // The session and stats start before applySettings. If either throws, the
                    // settings are skipped, but the finally block still saves the response.
                    sessionStats.startSession(sessionManager.startSession(deviceIdProvider.deviceId()))
                    response?.let { applySettings(it) }
                } finally {
                    // Runs even when session start or applying settings throws, so a fetched
                    // response is always saved; the exception then reaches the outer catch.
                    response?.let { initResponseProvider.save(it) }
                }
            } catch (e: Exception) {
                // Catches failures from the fetch, the session start, applying and saving alike;
                // each ends the coroutine after this log line.
                XMediatorLogger.error(Category("INITIALIZATION")) { "Initialization failed: $e" }
            }
        }
    }

    // Applies settings in a fixed order, capping rules first and circuit breaker last; a throw at
    // any step skips the steps after it.
    private suspend fun applySettings(response: InitResponseDto) {
        // With DefaultCappingInitializer, this stores the rules and starts the refresh daemon;
        // null rules go to the mapper as they are.
        cappingInitializer.initialize(response.cappingRules)
        // Absent segmentation leaves the saved stats configuration unchanged.
        response.segmentation?.let { sessionStats.saveConfiguration(it.toConfiguration()) }
        // Written to a global object, so the value holds process-wide until a later init replaces
        // it.
        response.tracking?.let { SdkConfiguration.tracking = it }
        // Unlike the other fields, a missing viewability list clears the overrides to empty
        // instead of keeping the old ones.
        repositoriesSet.viewabilityOverrides = response.viewability ?: emptyList()
        response.adRepository?.let {
            // Published to RepositoryLocator before the provider is initialized with the same
            // config, so both see one value.
            RepositoryLocator.adRepositoryConfig = it
            adProviderInitializer.initialize(it)
        }
        // Called even when circuitBreaker is null; how a null is stored depends on the repository.
        storedSettingsRepository.saveCircuitBreakerSettings(response.circuitBreaker)
    }
}
