/*
 * Wires the SDK's object graph as one process-wide Kotlin object. Most collaborators are lazy
 * properties, so each is built on first access and then shared by everything that reads it.
 * initialize() stores the application, app key and client version and builds the OkHttp client
 * around InterceptorChain. initializeServices() then sets up local stats and adapter versions, and
 * later calls reach the lazies through the create* factories for initialization controllers,
 * fullscreen ads, waterfall loaders, prebid actions and event trackers. XMediatorToggles picks
 * between default and disabled implementations; for a lazy property that choice is made once, at
 * first resolution, and then kept.
 */
package com.drabenex.xmediator.core.di

import android.app.Activity
import android.app.Application

import androidx.room.Room

import com.drabenex.xmediator.consent.CmpConsentObserver
import com.drabenex.xmediator.consent.CmpConsentPreferences
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.domain.adprovider.AdProviderFactory
import com.drabenex.xmediator.core.domain.adprovider.AdProviderInitializer
import com.drabenex.xmediator.core.domain.adprovider.AdProviderRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdCacheTracker
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryInitializer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryLoader
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryManager
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryProvider
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryService
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryStore
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryUtils
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdLoader
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdProvider
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.banner.BannerRequestTracker
import com.drabenex.xmediator.core.domain.cache.InMemoryCacheStorage
import com.drabenex.xmediator.core.domain.cache.WaterfallResultCache
import com.drabenex.xmediator.core.domain.capping.domain.initializer.CappingInitializer
import com.drabenex.xmediator.core.domain.capping.domain.metrics.CappingMetric
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingConfigurator
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingEngineDaemon
import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingEngineFactory
import com.drabenex.xmediator.core.domain.capping.infrastructure.engine.CappingEngine
import com.drabenex.xmediator.core.domain.capping.infrastructure.engine.DefaultCappingEngine
import com.drabenex.xmediator.core.domain.capping.infrastructure.initializer.DefaultCappingInitializer
import com.drabenex.xmediator.core.domain.capping.infrastructure.initializer.DisabledCappingInitializer
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.CappingMetricsEngine
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.CappingMetricsFactory
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.ImpressionsMetric
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.PurchasesMetric
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.SessionMetric
import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.UserPropertiesMetric
import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository
import com.drabenex.xmediator.core.domain.cmp.CmpConsentService
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.consent.ConsentStatusProvider
import com.drabenex.xmediator.core.domain.consent.DefaultConsentRepository
import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.core.LatencyFixTimeProvider
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAdController
import com.drabenex.xmediator.core.domain.initialization.DisabledSettingsPreInit
import com.drabenex.xmediator.core.domain.initialization.EnabledSettingsPreInit
import com.drabenex.xmediator.core.domain.initialization.InitializationController
import com.drabenex.xmediator.core.domain.initialization.InitializationTracker
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.initialization.SettingsPreInit
import com.drabenex.xmediator.core.domain.initialization.StoredSettingsRepository
import com.drabenex.xmediator.core.domain.initialization.session.SessionFactory
import com.drabenex.xmediator.core.domain.initialization.settings.DefaultSettingsProvider
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsApi
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsProvider
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsRepository
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.MediationCache
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkWrapperFactory
import com.drabenex.xmediator.core.domain.prebid.BidderAdapterFactory
import com.drabenex.xmediator.core.domain.prebid.ServerBidderAdapterFactory
import com.drabenex.xmediator.core.domain.segmentation.impressions.DatabaseImpressionsSegmentation
import com.drabenex.xmediator.core.domain.segmentation.impressions.DisabledImpressionsSegmentation
import com.drabenex.xmediator.core.domain.segmentation.impressions.ImpressionsSegmentation
import com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionsRoomRepository
import com.drabenex.xmediator.core.domain.segmentation.purchases.DefaultPurchaseSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.DisabledPurchaseSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseEventFactory
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseRepository
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api.PurchasesApi
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api.PurchasesRemoteRepository
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesRoomRepository
import com.drabenex.xmediator.core.domain.segmentation.session.DefaultSessionStats
import com.drabenex.xmediator.core.domain.segmentation.session.DisabledSessionStats
import com.drabenex.xmediator.core.domain.segmentation.session.SessionStats
import com.drabenex.xmediator.core.domain.segmentation.stats.BehavioralStats
import com.drabenex.xmediator.core.domain.segmentation.stats.DefaultBehavioralStats
import com.drabenex.xmediator.core.domain.segmentation.stats.DisabledBehavioralStats
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SegmentationConfigRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SessionStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore.PreferencesSegmentationConfigRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.RoomSessionStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.util.StatsUpdater
import com.drabenex.xmediator.core.domain.stats.LocalStats
import com.drabenex.xmediator.core.domain.stats.StatsService
import com.drabenex.xmediator.core.domain.tracking.AdEventFactory
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.AdStateProvider
import com.drabenex.xmediator.core.domain.tracking.DebugSettingsProvider
import com.drabenex.xmediator.core.domain.tracking.DefaultEventFilter
import com.drabenex.xmediator.core.domain.tracking.DeviceIdProvider
import com.drabenex.xmediator.core.domain.tracking.EventFilter
import com.drabenex.xmediator.core.domain.tracking.FullscreenAdTracker
import com.drabenex.xmediator.core.domain.tracking.ListEventFilter
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.tracking.TrackingService
import com.drabenex.xmediator.core.domain.tracking.batch.BatchPayloadFactory
import com.drabenex.xmediator.core.domain.tracking.batch.BatchTracking
import com.drabenex.xmediator.core.domain.tracking.batch.DefaultBatchTracking
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.WaterfallCache
import com.drabenex.xmediator.core.domain.waterfall.WaterfallProvider
import com.drabenex.xmediator.core.domain.waterfall.actions.InitResponseProvider
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallExecutor
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidAction
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestStatsProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InMemoryInstanceCacheStore
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCacheStore
import com.drabenex.xmediator.core.infrastructure.api.BatchEventsApi
import com.drabenex.xmediator.core.infrastructure.api.CircuitBreakerWaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.InitializationApi
import com.drabenex.xmediator.core.infrastructure.api.WaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.cache.ApiCache
import com.drabenex.xmediator.core.infrastructure.api.cache.CachedWaterfallDataSource
import com.drabenex.xmediator.core.infrastructure.api.interceptors.AppKeyInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.ErrorInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.HeadersInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.InterceptorChain
import com.drabenex.xmediator.core.infrastructure.api.interceptors.RetryInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.DisabledHostSwitchInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchHandler
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchRepository
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitcher
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.PingApi
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.PingService
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreInitResponseProvider
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreStoredSettingsRepository
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerDto
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.action.TrackAnr
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRequestInfo
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorTrackingCommon
import com.drabenex.xmediator.core.infrastructure.errortracking.common.repository.ErrorTrackingRepository
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action.TrackCrash
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashInfrastructure
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.ErrorTrackingController
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorService
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportsApi
import com.drabenex.xmediator.core.infrastructure.errortracking.init.domain.ErrorInitService
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.NativeCrashTracker
import com.drabenex.xmediator.core.infrastructure.providers.AdapterVersionsProvider
import com.drabenex.xmediator.core.infrastructure.providers.CmpConsentStatusProvider
import com.drabenex.xmediator.core.infrastructure.providers.DataStoreDebugSettingsProvider
import com.drabenex.xmediator.core.infrastructure.providers.DataStoreDeviceIdProvider
import com.drabenex.xmediator.core.infrastructure.providers.DateProvider
import com.drabenex.xmediator.core.infrastructure.providers.DefaultRequestStatsProvider
import com.drabenex.xmediator.core.infrastructure.providers.DefaultSdkRequestRepository
import com.drabenex.xmediator.core.infrastructure.providers.MediationNetworkProvider
import com.drabenex.xmediator.core.infrastructure.repositories.BatchEventsRepository
import com.drabenex.xmediator.core.infrastructure.repositories.DataStoreWaterfallRequestStorage
import com.drabenex.xmediator.core.infrastructure.repositories.InMemoryInitStatusRepository
import com.drabenex.xmediator.core.infrastructure.repositories.InitStatusRepository
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationRepository
import com.drabenex.xmediator.core.infrastructure.repositories.RepositoriesSet
import com.drabenex.xmediator.core.infrastructure.repositories.SdkConfiguration
import com.drabenex.xmediator.core.infrastructure.repositories.WaterfallRepository
import com.drabenex.xmediator.core.infrastructure.repositories.WaterfallRequestRepository
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.StopWatch
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getEpochHoursFromNow
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.service.LoggersFactory
import com.drabenex.xmediator.core.utils.short
import com.google.gson.Gson
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure.DataStoreSelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure.HybridABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.AdapterStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryImagesRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryMediationRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OkHttpImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.PackageManagerServiceDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api.DebuggingSuiteInitApi
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.CacheNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionAdapterStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingToolsService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure.DefaultTestingToolsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.infrastructure.X3MInMemoryNetworkRepository
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider

import java.lang.ref.WeakReference
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Kotlin object, so a single instance holds every field below. The lazy properties use the
 * default synchronized mode: a value is computed once even when several threads read it first at
 * the same time. If an initializer throws, nothing is cached and the next read runs it again,
 * which matters for the many lazies that call requireApplication().
 */
internal object XMediatorModule {

    /**
     * Assigned only in initialize(). The api, debugging and settings Retrofit instances all take
     * this client when they are built, so resolving any of them before initialize() throws
     * UninitializedPropertyAccessException. A second initialize() builds a new client, but
     * Retrofit instances that were already built keep the old one.
     */
    private lateinit var okHttpClient: OkHttpClient
    var application: Application? = null
    /**
     * lateinit. coreConfiguration() reads it, and so does the AppKeyInterceptor built in
     * apiRetrofit(), so both throw until initialize() sets it. isAppKeySet() lets callers test it
     * without throwing.
     */
    lateinit var appKey: String
    /**
     * Copied into coreConfiguration when that lazy first resolves; assigned only by initialize().
     */
    var clientVersion: String? = null
    /**
     * Read only by createPrebidAction(). initialize() does not assign it, so it must be set before
     * the first prebid action is built, or that read throws UninitializedPropertyAccessException.
     */
    lateinit var activityProvider: ToggleableActivityProvider

    /**
     * One cookie store for the SDK's HTTP traffic. initialize() wraps it in a JavaNetCookieJar on
     * okHttpClient, and apiRetrofit() also hands it to AppKeyInterceptor. ACCEPT_ALL keeps cookies
     * from any host the client talks to.
     */
    val cookieManager by lazy {
        CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        }
    }

    /**
     * Built eagerly. initializeServices() calls load() on it when adapter versions are enabled,
     * and coreConfiguration() copies getAdapterVersions() once. The order of those two calls
     * decides which versions end up in coreConfiguration.
     */
    val adapterVersionsProvider = AdapterVersionsProvider()

    /**
     * Uses a fresh OkHttpClient rather than okHttpClient, so the InterceptorChain and cookie jar
     * installed by initialize() do not apply to image downloads.
     */
    private val imageDownloader by lazy {
        OkHttpImageDownloader(
            OkHttpClient(),
            InMemoryImagesRepository
        )
    }

    /**
     * A lazy may name one declared further down, such as consentState here. Each is resolved on
     * first read, so declaration order does not matter; what matters is that no two lazies need
     * each other in order to finish.
     */
    private val cmpConsentService by lazy { CmpConsentService(consentState) }
    /**
     * Built eagerly, when the object is first accessed. Every WaterfallLoader from
     * createWaterfallLoader() shares this one cache.
     */
    val waterfallResultCache = WaterfallResultCache(InMemoryCacheStorage())
    /**
     * The same instance goes to userPropertiesService, to every WaterfallExecutor and to the
     * initialization controller.
     */
    private val mediationCache by lazy { MediationCache() }
    private val userPropertiesService by lazy { UserPropertiesService(mediationCache) }
    /**
     * Raw consent state. consentRepository wraps this same instance with the stored CMP
     * preferences, and most consumers here get that wrapper. createInitializationController() is
     * the one place that passes this raw repository, as consentState.
     */
    private val consentState: ConsentRepository by lazy { DefaultConsentRepository(0) }
    private val cmpConsentPreferences by lazy { CmpConsentPreferences(requireApplication()) }
    private val consentRepository by lazy { CmpEnrichedConsentRepository(consentState, cmpConsentPreferences) }
    /**
     * Uses the same CmpConsentPreferences instance that consentRepository reads, so both work from
     * one preference source.
     */
    private val cmpConsentObserver by lazy { CmpConsentObserver(cmpConsentPreferences, consentRepository) }

    /**
     * Mutable defaults. initializationRepository captures the value that is current when it first
     * resolves. createInitializationController() instead passes whatever is assigned at each call,
     * so reassigning this after that first resolution leaves the two with different providers.
     */
    var settingsDefaults: SettingsProvider = DefaultSettingsProvider()
    private val settingsRepository by lazy { SettingsRepository(settingsApi) }

    /**
     * Resolved through settingsApi(), which builds its own Retrofit on okHttpClient and adds
     * nothing to InterceptorChain.
     */
    private val settingsApi: SettingsApi by lazy { settingsApi() }
    private val packageName: String by lazy { readPackageName() }
    /**
     * Resolved through readAppVersion(), which never throws. Any failure there, including a
     * missing application, is cached here as an empty string for the life of the process.
     */
    private val appVersion by lazy { readAppVersion() }
    /**
     * A snapshot. appKey, packageName, appVersion, clientVersion and the adapter versions are
     * copied once, so a later change to clientVersion or a later adapterVersionsProvider.load()
     * does not reach it. Initialization, error tracking, loaders, ad events, batch payloads and
     * purchase events all share this instance.
     */
    private val coreConfiguration by lazy { coreConfiguration() }
    /**
     * This store and selectedNetworkRepository, like many stores below, sit on the application's
     * dataStore, so they need initialize() to have set the application first.
     */
    private val debugSettingsProvider: DebugSettingsProvider by lazy {
        DataStoreDebugSettingsProvider(requireApplication().dataStore)
    }
    private val selectedNetworkRepository: SelectedNetworkRepository by lazy {
        DataStoreSelectedNetworkRepository(requireApplication().dataStore)
    }
    /**
     * The dispatchers instance shared by most services here. Several debugging and stats services
     * instead receive their own new CoroutineDispatchers().
     */
    private val dispatchers by lazy { CoroutineDispatchers() }

    /**
     * Holds sessionManager. When device properties are enabled, initializeServices() later sets
     * localStats on this same instance, so objects built earlier see localStats filled in
     * afterwards.
     */
    private val statsService by lazy { StatsService(sessionManager) }
    val coreTimeProvider by lazy { CoreTimeProvider() }
    val latencyFixTimeProvider by lazy { LatencyFixTimeProvider() }
    /**
     * Shared by every AdEventTracker from createAdEventTracker(). batchTracking() reads
     * SdkConfiguration.tracking.batchSettings only when this lazy first resolves.
     */
    private val batchTracking: BatchTracking by lazy { batchTracking() }
    private val crashInfrastructure by lazy { CrashInfrastructure(requireApplication(), coreTimeProvider) }
    /**
     * Receives errorService and the application's dataStore. errorService is the same instance
     * used by TrackCrash, TrackAnr and ErrorInitService.
     */
    private val nativeCrashTracker by lazy {
        NativeCrashTracker(requireApplication(), requireApplication().dataStore, errorService)
    }
    private val errorTrackingRepository by lazy { ErrorTrackingRepository() }
    private val errorCommon by lazy { ErrorTrackingCommon(errorTrackingRepository) }
    /**
     * Wraps the same sdkRequestRepository that the loaders, trackers and AppKeyInterceptor
     * receive.
     */
    private val errorRequestInfo by lazy { ErrorRequestInfo(sdkRequestRepository) }
    private val errorService by lazy { ErrorService(coreTimeProvider) }
    /**
     * Built with only the io dispatcher, so CoroutineScope() adds a plain Job of its own. Used
     * only by the ErrorTrackingController made in createInitializationController(), and shared by
     * every controller created there.
     */
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(CoroutineDispatchers().io.value) }
    /**
     * Shared by createInitializationController() and by every WaterfallExecutor from
     * createWaterfallLoader(), so all of them use one DataStore-backed request store.
     */
    val waterfallRequestRepository by lazy { waterfallRequestRepository() }

    /**
     * One RepositoriesSet goes to the initialization controller and to every
     * FullscreenAdController.
     */
    private val repositoriesSet by lazy { RepositoriesSet() }
    /**
     * Crash and ANR tracking share errorCommon and crashInfrastructure. Each wraps its own Track
     * action around the shared errorService.
     */
    val crashTracker by lazy {
        CrashTracker(
            TrackCrash(errorService, crashInfrastructure),
            errorCommon
        )
    }
    private val anrTracker by lazy {
        AnrTracker(
            requireApplication(),
            errorCommon,
            TrackAnr(errorService, crashInfrastructure)
        )
    }
    private val errorInitService by lazy { ErrorInitService(errorService, crashInfrastructure) }
    private val mediationCore by lazy { mediationCore() }
    /**
     * Public and backed by the application's dataStore. When host switching is enabled,
     * hostSwitchInterceptor() builds its HostSwitchHandler on this instance.
     */
    val hostSwitchRepository by lazy { HostSwitchRepository(requireApplication().dataStore) }
    /**
     * Resolved inside apiRetrofit(). The toggle is read at that point, and the interceptor chosen
     * then stays for the process.
     */
    private val hostSwitchInterceptor: Interceptor by lazy { hostSwitchInterceptor() }
    private val apiRetrofit: Retrofit by lazy { apiRetrofit() }
    private val debuggingRetrofit: Retrofit by lazy { debuggingRetrofit() }
    /**
     * This API and the waterfall, batch events, error report, debugging suite and purchases APIs
     * are all created from apiRetrofit. The first read of any of them therefore runs apiRetrofit()
     * and appends its interceptors to InterceptorChain. Only the ping API uses debuggingRetrofit.
     */
    val initializationApi: InitializationApi by lazy { apiRetrofit.create(InitializationApi::class.java) }

    private val waterfallApi: WaterfallApi by lazy { apiRetrofit.create(WaterfallApi::class.java) }
    val batchEventsApi: BatchEventsApi by lazy { apiRetrofit.create(BatchEventsApi::class.java) }
    private val errorReportsApi: ErrorReportsApi by lazy { apiRetrofit.create(ErrorReportsApi::class.java) }
    private val hostSwitchPingApi: PingApi by lazy { debuggingRetrofit.create(PingApi::class.java) }
    private val debuggingSuiteInitApi: DebuggingSuiteInitApi by lazy {
        apiRetrofit.create(DebuggingSuiteInitApi::class.java)
    }
    private val deviceIdProvider: DeviceIdProvider by lazy { DataStoreDeviceIdProvider(requireApplication().dataStore) }
    /**
     * In memory and shared. initializationRepository and initResponseProvider both get this one
     * instance, so both work against a single init status store.
     */
    private val initStatusRepository: InitStatusRepository by lazy { InMemoryInitStatusRepository() }
    val initializationRepository by lazy {
        InitializationRepository(initializationApi, initStatusRepository, settingsDefaults)
    }
    val initResponseProvider: InitResponseProvider by lazy {
        DataStoreInitResponseProvider(requireApplication().initResponseDataStore, initStatusRepository)
    }
    private val storedSettingsRepository: StoredSettingsRepository by lazy {
        DataStoreStoredSettingsRepository(requireApplication().dataStore)
    }
    /**
     * A lazy snapshot of the stored settings; circuit breaker settings stored later do not refresh
     * it.
     */
    val circuitBreakerDto: CircuitBreakerDto? by lazy { storedSettingsRepository.circuitBreakerSettings() }

    /**
     * One waterfallCache is handed to both ManualAdProvider and AdRepositoryService.
     */
    val waterfallCache by lazy { WaterfallCache(0) }
    /**
     * apiCache fills two constructor slots of each CachedWaterfallDataSource. The plain waterfall
     * repository and the circuit breaker repository share it.
     */
    private val apiCache by lazy { ApiCache(0) }
    private val waterfallRepository: WaterfallProvider by lazy { waterfallRepository() }
    /**
     * Null when no circuit breaker settings were stored at first read; see
     * circuitBreakerWaterfallRepository().
     */
    private val circuitBreakerWaterfallRepository: WaterfallProvider? by lazy { circuitBreakerWaterfallRepository() }

    /**
     * Shared ad repository state. Both loaders, AdRepositoryProvider, AdRepositoryManager and each
     * AdStateProvider made in createAdEventTracker() receive this one store.
     */
    private val adRepositoryStore by lazy { AdRepositoryStore() }

    /**
     * Shared by both loaders and by every AdEventTracker. instanceCache wraps the same store.
     */
    private val instanceCacheStore: InstanceCacheStore by lazy {
        InMemoryInstanceCacheStore()
    }

    private val instanceCache by lazy { InstanceCache(instanceCacheStore) }

    /**
     * Takes the same dependency list as manualAdLoader. waterfallProvider() and timeProvider()
     * run once, when this lazy resolves. Later toggle changes do not switch its waterfall source
     * or time provider.
     */
    val adRepositoryLoader by lazy {
        AdRepositoryLoader(
            waterfallProvider(),
            dispatchers,
            timeProvider(),
            statsService,
            coreConfiguration,
            sdkRequestRepository,
            userPropertiesService,
            statsProvider,
            consentRepository,
            sessionEventTracker,
            adRepositoryStore,
            instanceCacheStore,
            behavioralStats,
            abTestService
        )
    }
    /**
     * Same dependencies as adRepositoryLoader, but used by ManualAdProvider. Both share
     * adRepositoryStore and instanceCacheStore.
     */
    private val manualAdLoader by lazy {
        ManualAdLoader(
            waterfallProvider(),
            dispatchers,
            timeProvider(),
            statsService,
            coreConfiguration,
            sdkRequestRepository,
            userPropertiesService,
            statsProvider,
            consentRepository,
            sessionEventTracker,
            adRepositoryStore,
            instanceCacheStore,
            behavioralStats,
            abTestService
        )
    }
    /**
     * The manual path: ManualAdProvider drives manualAdLoader, while AdRepositoryService below
     * drives adRepositoryLoader. Both take the same waterfallCache and dispatchers.
     */
    private val manualAdProvider by lazy {
        ManualAdProvider(requireApplication(), manualAdLoader, waterfallCache, dispatchers)
    }
    private val adRepositoryService by lazy {
        AdRepositoryService(requireApplication(), adRepositoryLoader, waterfallCache, dispatchers)
    }
    /**
     * Combines the stored device ID with the consent status from consentStatusProvider, which
     * wraps the CMP-enriched consentRepository.
     */
    private val sdkRequestRepository: SdkRequestRepository by lazy {
        DefaultSdkRequestRepository(deviceIdProvider, consentStatusProvider)
    }
    private val statsProvider: RequestStatsProvider by lazy { DefaultRequestStatsProvider(statsService) }
    /**
     * AdRepositoryProvider, then AdRepositoryManager, then AdProviderFactory form the repository
     * path. adProviderFactory also takes manualAdProvider, so its first resolution builds both the
     * repository chain and the manual chain, each with its own loader.
     */
    private val adRepositoryProvider by lazy {
        AdRepositoryProvider(
            dispatchers,
            adRepositoryStore,
            adRepositoryService
        )
    }

    private val adRepositoryManager by lazy {
        AdRepositoryManager(dispatchers, adRepositoryStore, adRepositoryProvider)
    }
    private val adProviderFactory by lazy { AdProviderFactory(adRepositoryManager, manualAdProvider, dispatchers) }
    /**
     * One Room database from SessionStatsDatabase.getInstance. The session stats, purchases and
     * impressions repositories all take their DAOs from it.
     */
    val sessionStatsDatabase by lazy { SessionStatsDatabase.getInstance(requireApplication()) }
    private val sessionStatsRoomRepository: SessionStatsRepository by lazy {
        RoomSessionStatsRepository(sessionStatsDatabase.sessionStatsDao())
    }
    /**
     * Stored with Gson in the application's dataStore. DefaultSessionStats and
     * DefaultBehavioralStats share this instance.
     */
    val segmentationConfigRepository: SegmentationConfigRepository by lazy {
        PreferencesSegmentationConfigRepository(requireApplication().dataStore, Gson())
    }
    private val behavioralStats: BehavioralStats by lazy { behavioralStats() }
    val sessionStats: SessionStats by lazy { sessionStats() }
    /**
     * Its scope has a SupervisorJob and no dispatcher, so its coroutines run on
     * Dispatchers.Default and one failing child does not cancel the others. Every
     * FullscreenAdTracker shares this service.
     */
    private val trackingService by lazy {
        TrackingService(
            sessionStats,
            sessionEventTracker,
            CoroutineScope(SupervisorJob()),
            impressionsSegmentation
        )
    }
    /**
     * The single session source. Stats, events, capping, segmentation and initialization all
     * receive this instance, and initializeServices() also assigns it to
     * SdkConfiguration.sessionManager.
     */
    val sessionManager by lazy { SessionManager(SessionFactory(DateProvider()), dispatchers) }

    private val settingsPreInit: SettingsPreInit by lazy { settingsPreInit() }
    val x3mInMemoryNetworkRepository: X3MNetworkRepository by lazy { X3MInMemoryNetworkRepository() }
    val inMemoryNetworkRepository: NetworkRepository by lazy { InMemoryNetworkRepository() }

    /**
     * Backs abTestService, which the loaders, initialization tracking and the debugging suite all
     * share.
     */
    private val hybridAbTestRepository: ABTestRepository by lazy {
        HybridABTestRepository(requireApplication().dataStore)
    }

    /**
     * Built eagerly. mediationService reads this same instance.
     */
    val mediationRepository = InMemoryMediationRepository()
    /**
     * Resolving this builds debuggingSuiteRepository and, through that repository's debugging
     * suite API, apiRetrofit. Every InitializationController receives this instance.
     */
    val oneShakeDetector: GestureDetector by lazy { OneShakeDetector(requireApplication(), debuggingSuiteRepository) }
    val adRepositoryUtils by lazy { AdRepositoryUtils(requireApplication()) }
    val packageManagerService by lazy { PackageManagerServiceDefault() }
    /**
     * Its constructor pulls in abTestService, mediationService, userPropertiesService,
     * packageManagerService and debuggingSuiteInitApi. First access therefore also needs appKey
     * and okHttpClient, through apiRetrofit.
     */
    val debuggingSuiteRepository: DebuggingSuiteRepository by lazy {
        DebuggingSuiteRepositoryDefault(
            inMemoryNetworkRepository,
            x3mInMemoryNetworkRepository,
            abTestService,
            mediationService,
            debuggingSuiteInitApi,
            userPropertiesService,
            dispatchers,
            packageManagerService
        )
    }
    val eventViewerRepository by lazy { InMemoryEventViewerRepository() }
    val testingToolsService by lazy {
        TestingToolsService(x3mInMemoryNetworkRepository, DefaultTestingToolsRepository())
    }
    /**
     * Combines debuggingSuiteRepository, the stored network selection and networkStatusService;
     * resolving it builds all three.
     */
    val getSelectedNetwork by lazy {
        GetSelectedNetwork(debuggingSuiteRepository, selectedNetworkRepository, networkStatusService)
    }
    private val reflectionAdapterStatus: AdapterStatusMapperService by lazy {
        ReflectionAdapterStatusMapperService(adapterVersionsProvider, CoroutineDispatchers())
    }
    /**
     * Shares x3mInMemoryNetworkRepository with testingToolsService and debuggingSuiteRepository.
     * It reads statuses through cacheNetworkStatus.
     */
    val networkStatusService by lazy {
        NetworkStatusService(x3mInMemoryNetworkRepository, cacheNetworkStatus, CoroutineDispatchers())
    }
    private val mediationService by lazy {
        MediationService(mediationRepository, reflectionAdapterStatus, CoroutineDispatchers())
    }
    private val abTestService by lazy { ABTestService(hybridAbTestRepository, CoroutineDispatchers()) }
    /**
     * Shared event context. The loaders, tracking service, initialization, error tracking, ad
     * events, purchase events and the user-properties capping metric all receive this instance.
     */
    private val sessionEventTracker by lazy {
        SessionEventTracker(coreTimeProvider, requireApplication().dataStore, sessionManager, dispatchers)
    }

    private val consentStatusProvider: ConsentStatusProvider by lazy { CmpConsentStatusProvider(consentRepository) }

    private val loggersFactory by lazy { LoggersFactory() }
    /**
     * The engine handed to each FullscreenAdController. The cappingEngine below is built from the
     * repository and factory and is a separate instance.
     */
    private val cappingEngineDefault by lazy { DefaultCappingEngine() }
    private val cappingEngine by lazy {
        CappingEngine(
            cappingRepository,
            cappingEngineFactory,
        )
    }
    /**
     * CappingRepository is used as a value without being constructed, so this lazy only refers to
     * it. The engine, configurator, metrics engine and initializer all share it.
     */
    private val cappingRepository by lazy { CappingRepository }
    private val cappingEngineFactory by lazy {
        CappingEngineFactory(
            cappingMetricsEngine
        )
    }
    private val cappingConfigurator by lazy {
        CappingConfigurator(
            coreTimeProvider,
            sessionManager,
            cappingRepository
        )
    }

    /**
     * The capping graph runs from the metrics factory to the metrics engine and then to the daemon
     * and the initializer. Resolving cappingInitializer with capping enabled builds the whole
     * chain, including the session, impressions, purchases and user-property metrics.
     */
    private val cappingMetricsEngine by lazy {
        CappingMetricsEngine(
            cappingMetricsFactory,
            cappingRepository,
            cappingConfigurator
        )
    }
    private val cappingMetricsFactory by lazy {
        CappingMetricsFactory(sessionMetric, impressionsMetrics, purchasesMetric, userPropertiesMetric)
    }
    /**
     * Each metric reads one source: impressions segmentation, session stats, purchase
     * segmentation, or user properties together with session events. Each segmentation source
     * follows its own toggle, read when it resolves.
     */
    private val impressionsMetrics: CappingMetric by lazy { ImpressionsMetric(impressionsSegmentation) }
    private val sessionMetric: CappingMetric by lazy { SessionMetric(sessionStats) }
    private val purchasesMetric: CappingMetric by lazy { PurchasesMetric(purchaseSegmentation) }
    private val userPropertiesMetric: CappingMetric by lazy {
        UserPropertiesMetric(userPropertiesService, sessionEventTracker)
    }
    private val cacheNetworkStatus: NetworkStatusMapperService by lazy { cacheNetworkStatus() }
    private val adProviderRegistry by lazy { AdProviderRegistry() }

    private val purchasesRoomRepository by lazy { PurchasesRoomRepository(sessionStatsDatabase.purchasesDao()) }

    private val purchaseSegmentation: PurchaseSegmentation by lazy { purchaseSegmentation() }
    val purchasesApi by lazy { purchasesApi() }
    private val purchaseRepository by lazy { purchaseRepository() }

    private val impressionsRoom by lazy { ImpressionsRoomRepository(sessionStatsDatabase.impressionsDao()) }
    private val impressionsSegmentation: ImpressionsSegmentation by lazy { impressionsSegmentation() }
    private val cappingInitializer: CappingInitializer by lazy { cappingInitializer() }
    private val cappingEngineDaemon by lazy { cappingEngineDaemon() }

    /**
     * Must run before any lazy that reads the application, appKey or okHttpClient. It only stores
     * values and builds the client; initializeServices() sets up the services.
     */
    fun initialize(application: Application, appKey: String, initSettings: InitSettings) {
        this.application = application
        this.appKey = appKey
        this.clientVersion = initSettings.clientVersion

        // HeadersInterceptor is the first entry in the shared InterceptorChain; apiRetrofit()
        // later appends the host switching, error, retry and app key interceptors after it. The
        // client gets InterceptorChain as its one interceptor.
        InterceptorChain.add(HeadersInterceptor)
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(InterceptorChain).cookieJar(JavaNetCookieJar(cookieManager)).build()
    }

    /**
     * Expects initialize() to have run. It reads sessionManager and statsService, and
     * adapterVersionsProvider.load() should run before coreConfiguration is first built.
     */
    fun initializeServices(application: Application) {
        // Assigned before the database work, so SdkConfiguration holds the same sessionManager
        // that the rest of this object uses.
        SdkConfiguration.sessionManager = sessionManager
        if (XMediatorToggles.devicePropertiesEnabled) {
            // Creates the shared database on first use
            val database = XMediatorDatabase.instance ?: synchronized(XMediatorDatabase.Companion) {
                // fallbackToDestructiveMigration makes Room drop and recreate the tables when a
                // schema version has no migration, so stored rows are lost on such upgrades.
                Room.databaseBuilder(application.applicationContext, XMediatorDatabase::class.java, "xmediator_db")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { XMediatorDatabase.instance = it }
            }
            val coroutineContext = CoroutineDispatchers().io.value
            // Assigned only when device properties are enabled; with that toggle off, localStats
            // keeps whatever value it already had. With local stats off, it becomes null.
            statsService.localStats = if (XMediatorToggles.statsLocalEnabled) {
                LocalStats(database, sessionManager, coroutineContext, getEpochHoursFromNow)
            } else {
                null
            }
        }
        // Must run before coreConfiguration first resolves, because that lazy copies the adapter
        // versions only once.
        if (XMediatorToggles.adapterVersionsEnabled) {
            adapterVersionsProvider.load(application.applicationContext)
        }
    }

    /**
     * Returns the stored application or throws IllegalStateException. A lazy that fails here
     * caches nothing and tries again on its next read.
     */
    fun requireApplication() = application ?: throw IllegalStateException(
        "Application should not be null. Make sure to call XMediator.initialize() before requesting any ads."
    )

    /**
     * Uses the property reference, so callers can check the key without triggering the
     * UninitializedPropertyAccessException that reading appKey throws.
     */
    fun isAppKeySet(): Boolean = ::appKey.isInitialized

    /**
     * Evaluated on every call, so objects built later follow the current toggle. Lazies such as
     * mediationCore, adRepositoryLoader and manualAdLoader keep the provider chosen when they
     * resolved.
     */
    fun timeProvider(): TimeProvider =
        if (XMediatorToggles.isLatencyFixDisabled) coreTimeProvider else latencyFixTimeProvider

    /**
     * Builds a new InitializationTracker and a new ErrorTrackingController on each call; every
     * other argument is a shared lazy from this object.
     */
    fun createInitializationController(
        activity: Activity,
        disableOpenTracking: Boolean,
        disableJetpackSplashWaterfallLookup: Boolean
    ): InitializationController {
        val application = activity.application
        // The controller gets only a weak reference, so it does not keep the activity from being
        // garbage-collected.
        val weakReference = WeakReference(activity)
        val initializationTracker = InitializationTracker(
            disableOpenTracking,
            disableJetpackSplashWaterfallLookup,
            coreConfiguration,
            sdkRequestRepository,
            statsProvider,
            consentRepository,
            userPropertiesService,
            sessionManager,
            sessionEventTracker,
            behavioralStats,
            abTestService
        )
        // Receives the raw consentState, while the tracker and the error controller get the
        // CMP-enriched consentRepository. Evaluating this argument list builds much of the graph,
        // including mediationCore, debuggingSuiteRepository, the capping initializer and the
        // segmentation services.
        return InitializationController(
            sessionManager,
            dispatchers,
            initializationTracker,
            mediationCore,
            initializationRepository,
            application!!,
            weakReference,
            timeProvider(),
            statsService,
            userPropertiesService,
            crashTracker,
            anrTracker,
            ErrorTrackingController(
                coroutineScope,
                crashInfrastructure,
                nativeCrashTracker,
                errorRequestInfo,
                errorReportsApi,
                coreConfiguration,
                userPropertiesService,
                sdkRequestRepository,
                statsProvider,
                disableOpenTracking,
                disableJetpackSplashWaterfallLookup,
                consentRepository,
                sessionEventTracker
            ),
            AppLifecycleLogger(),
            consentState,
            storedSettingsRepository,
            initResponseProvider,
            deviceIdProvider,
            debuggingSuiteRepository,
            coreConfiguration,
            debugSettingsProvider,
            oneShakeDetector,
            application.dataStore,
            sessionEventTracker,
            waterfallRequestRepository,
            errorInitService,
            AdProviderInitializer(AdRepositoryInitializer(adRepositoryManager, adRepositoryUtils)),
            sessionStats,
            behavioralStats,
            settingsDefaults,
            mediationCache,
            purchaseSegmentation,
            repositoriesSet,
            cappingInitializer
        )
    }

    /**
     * Each ad gets its own short random uuid, which its logger, event tracker and controller
     * share. The provider comes from the shared adProviderFactory and is built from the cache type
     * and placementId.
     */
    fun createFullscreenAd(adType: AdType, placementId: String): FullscreenAdController {
        val uuid = UUID.randomUUID().short()
        val logger = AdTypeLogger(adType.longName, uuid)
        val adEventTracker = createAdEventTracker(placementId, adType, uuid)
        val provider = adProviderFactory.create(adType.toAdCacheType(null), placementId)
        // Reads timeProvider() at creation, so the tracker follows the latency toggle as it stands
        // at that moment.
        val fullscreenAdTracker = FullscreenAdTracker(adEventTracker, timeProvider(), trackingService)
        return FullscreenAdController(
            uuid,
            placementId,
            adType,
            dispatchers,
            logger,
            fullscreenAdTracker,
            adEventTracker,
            StopWatch(),
            provider,
            repositoriesSet,
            cappingEngineDefault
        )
    }

    /**
     * Builds a new executor and loader on each call, and the caller picks the time provider used
     * for measurement. The loaders all share waterfallResultCache, mediationCache, mediationCore
     * and waterfallRequestRepository.
     */
    fun createWaterfallLoader(
        timeMeasurementTimeProvider: TimeProvider,
        uuid: String,
        adCacheType: AdCacheType,
        size: Banner.Size?
    ): WaterfallLoader {
        val application = requireApplication()
        // The cache type is mapped with toAdType() for both the executor and the loader, so both
        // see the same ad type. size may be null.
        val waterfallExecutor = WaterfallExecutor(
            uuid,
            application,
            adCacheType.toAdType(),
            size,
            dispatchers,
            mediationCore,
            waterfallRequestRepository,
            mediationCache
        )
        return WaterfallLoader(
            waterfallExecutor,
            waterfallResultCache,
            timeMeasurementTimeProvider,
            AdCacheTracker(adCacheType),
            uuid,
            adCacheType.toAdType(),
            size
        )
    }

    /**
     * A plain factory: only the placement, adapter factories, application and uuid come from the
     * caller; the rest are shared lazies plus the current timeProvider().
     */
    fun createPrebidAction(
        placementId: String,
        bidderAdapterFactory: BidderAdapterFactory,
        serverBidderAdapterFactory: ServerBidderAdapterFactory,
        application: Application,
        uuid: String
    ): PrebidAction = PrebidAction(
        placementId,
        bidderAdapterFactory,
        serverBidderAdapterFactory,
        mediationCore,
        consentRepository,
        timeProvider(),
        application,
        uuid,
        activityProvider
    )

    /**
     * Builds a fresh AdEventFactory for each tracker. Its AdStateProvider reads the shared
     * adRepositoryStore.
     */
    fun createAdEventTracker(placementId: String, adType: AdType, uuid: String?): AdEventTracker {
        val adEventFactory = AdEventFactory(
            adType,
            coreConfiguration,
            userPropertiesService,
            sdkRequestRepository,
            consentRepository,
            statsService,
            sessionEventTracker,
            AdStateProvider(adRepositoryStore),
            DateProvider()
        )
        // Uses the configured event list for the ad type, or the default filter when none is set
        val eventFilterSettings = SdkConfiguration.tracking.eventFilterSettings
        // Example: with settings present and adType BANNER, a non-null settings.banner list yields
        // ListEventFilter(list). If settings.banner is null, the inner let gives null and the
        // elvis falls back to DefaultEventFilter, which is also the result when
        // eventFilterSettings itself is null.
        val eventFilter: EventFilter = eventFilterSettings?.let { settings ->
            val events = when (adType) {
                AdType.APP_OPEN -> settings.appOpen
                AdType.BANNER -> settings.banner
                AdType.INTERSTITIAL -> settings.interstitial
                AdType.REWARDED -> settings.rewarded
            }
            events?.let { ListEventFilter(it) }
        } ?: DefaultEventFilter()
        // A new SaveViewerEvent for each tracker, backed by the shared event viewer repository,
        // debug settings and debugging suite.
        val saveViewerEvent = SaveViewerEvent(
            coreTimeProvider,
            eventViewerRepository,
            debugSettingsProvider,
            debuggingSuiteRepository
        )
        // Shares batchTracking and instanceCacheStore with all other trackers, while its factories
        // and filter belong to it alone.
        return AdEventTracker(
            adEventFactory,
            eventFilter,
            batchTracking,
            EventPayloadFactory(placementId, adType, SdkConfiguration),
            saveViewerEvent,
            uuid,
            instanceCacheStore,
            DateProvider(),
            dispatchers
        )
    }

    /**
     * Sends through BatchEventsRepository over batchEventsApi, so first use also resolves
     * apiRetrofit. behavioralStats is passed in as well.
     */
    private fun batchTracking(): BatchTracking {
        return DefaultBatchTracking(
            SdkConfiguration.tracking.batchSettings,
            BatchEventsRepository(batchEventsApi),
            BatchPayloadFactory(coreConfiguration),
            dispatchers,
            behavioralStats
        )
    }

    /**
     * The plain waterfall path: the waterfall API behind CachedWaterfallDataSource, with apiCache
     * in both cache slots, plus sessionManager.
     */
    private fun waterfallRepository(): WaterfallRepository {
        val apiDataSource = CachedWaterfallDataSource(
            waterfallApi,
            apiCache,
            apiCache,
            sessionManager
        )
        return WaterfallRepository(apiDataSource)
    }

    /**
     * Returns null when no circuit breaker settings were stored at the time circuitBreakerDto was
     * first read. Otherwise the waterfall API is wrapped in CircuitBreakerWaterfallApi with that
     * stored dto.
     */
    private fun circuitBreakerWaterfallRepository(): WaterfallRepository? {
        val dto = circuitBreakerDto
        return if (dto != null) {
            // Differs from waterfallRepository() only in wrapping waterfallApi with
            // CircuitBreakerWaterfallApi, which also reads initResponseProvider; both share
            // apiCache.
            val apiDataSource = CachedWaterfallDataSource(
                CircuitBreakerWaterfallApi(
                    waterfallApi,
                    initResponseProvider,
                    dispatchers,
                    dto
                ),
                apiCache,
                apiCache,
                sessionManager
            )
            WaterfallRepository(apiDataSource)
        } else {
            null
        }
    }

    /**
     * Called once, through the mediationCore lazy, so the time provider is fixed at that point.
     * Every WaterfallExecutor, PrebidAction and InitializationController gets that same wrapper
     * provider.
     */
    private fun mediationCore() = CachingMediationNetworkWrapperProvider(
        MediationNetworkProvider(),
        MediationNetworkWrapperFactory(
            dispatchers,
            statsService,
            consentRepository,
            timeProvider(),
            userPropertiesService
        )
    )

    /**
     * Runs once, through the apiRetrofit lazy. Resolving hostSwitchInterceptor may first build
     * debuggingRetrofit for the ping API. The four entries go onto the shared InterceptorChain
     * after HeadersInterceptor, not onto this Retrofit, and that chain is the one okHttpClient
     * already holds.
     */
    private fun apiRetrofit(): Retrofit {
        InterceptorChain.add(hostSwitchInterceptor)
        InterceptorChain.add(ErrorInterceptor())
        InterceptorChain.add(RetryInterceptor(0))
        InterceptorChain.add(
            AppKeyInterceptor(
                appKey,
                deviceIdProvider,
                userPropertiesService,
                sdkRequestRepository,
                cookieManager
            )
        )

        // HostSupplier.getHost() is read only here, so the base URL is fixed for this instance;
        // Retrofit requires it to end with a slash.
        return Retrofit.Builder().baseUrl(HostSupplier.getHost()).addConverterFactory(
            GsonConverterFactory.create()
        ).client(okHttpClient).build()
    }

    /**
     * Same host and client as apiRetrofit, but this function adds nothing to InterceptorChain.
     * Only the host switch ping API is created from it.
     */
    private fun debuggingRetrofit(): Retrofit {
        return Retrofit.Builder().baseUrl(HostSupplier.getHost()).addConverterFactory(
            GsonConverterFactory.create()
        ).client(okHttpClient).build()
    }

    /**
     * When enabled, HostSwitcher combines the stored host state, a ping service over
     * debuggingRetrofit, and dispatchers. Otherwise DisabledHostSwitchInterceptor takes its place
     * in the chain.
     */
    private fun hostSwitchInterceptor(): Interceptor {
        return if (XMediatorToggles.hostSwitchingEnabled) {
            HostSwitchInterceptor(
                HostSwitcher(
                    HostSwitchHandler(hostSwitchRepository),
                    PingService(hostSwitchPingApi),
                    dispatchers
                )
            )
        } else {
            DisabledHostSwitchInterceptor()
        }
    }

    /**
     * Reads appKey directly, so this throws if initialize() has not run.
     */
    private fun coreConfiguration() = CoreConfiguration(
        appKey,
        packageName,
        appVersion,
        clientVersion,
        adapterVersionsProvider.getAdapterVersions()
    )

    private fun readPackageName(): String = requireApplication().packageName

    private fun readAppVersion(): String {
        // getPackageInfo is called with flags 0. A null versionName maps to an empty string, and
        // any exception, such as an unknown package, also gives an empty string.
        return try {
            val packageInfo = requireApplication().packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionName ?: ""
        } catch (exception: Exception) {
            ""
        }
    }

    /**
     * A separate Retrofit on okHttpClient and the current host; it appends nothing to
     * InterceptorChain itself.
     */
    private fun settingsApi(): SettingsApi {
        val retrofit = Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
        return retrofit.create(SettingsApi::class.java)
    }

    /**
     * Evaluated each time a loader is built. The !! holds only when circuitBreakerDto was non-null
     * at its first read, that is, when settings were already stored when circuitBreakerDto resolved.
     */
    private fun waterfallProvider(): WaterfallProvider {
        // Example: with the circuit breaker toggle on and settings stored, a loader gets
        // circuitBreakerWaterfallRepository. With the toggle off, or with no stored settings, it
        // gets the plain waterfallRepository. Both branches are lazies, so each repository is
        // built at most once.
        return when {
            XMediatorToggles.isCircuitBreakerEnabled && storedSettingsRepository.hasCircuitBreakerSettings() ->
                circuitBreakerWaterfallRepository!!
            else -> waterfallRepository
        }
    }

    private fun waterfallRequestRepository(): WaterfallRequestRepository {
        return WaterfallRequestRepository(
            DataStoreWaterfallRequestStorage(
                requireApplication().dataStore,
                Gson()
            )
        )
    }

    private fun behavioralStats(): BehavioralStats {
        // The toggle is read once, through the behavioralStats lazy. The default version pulls in
        // sessionStats and purchaseSegmentation, so enabling it also resolves those, each under
        // its own toggle.
        return if (XMediatorToggles.isBehavioralStatsReportEnabled) {
            DefaultBehavioralStats(
                sessionStats,
                purchaseSegmentation,
                segmentationConfigRepository,
                dispatchers,
                coreTimeProvider,
                sessionManager
            )
        } else {
            DisabledBehavioralStats()
        }
    }

    private fun settingsPreInit(): SettingsPreInit {
        // The toggle is read once, when settingsPreInit first resolves.
        return if (XMediatorToggles.isSettingsPreInitEnabled) {
            EnabledSettingsPreInit()
        } else {
            DisabledSettingsPreInit()
        }
    }

    private fun cacheNetworkStatus(): CacheNetworkStatusMapperService {
        // One CoroutineDispatchers instance is shared by the reflection service, the single basic
        // provider and the caching service built here.
        val statusDispatchers = CoroutineDispatchers()
        val reflectionService = ReflectionNetworkStatusMapperService(
            adapterVersionsProvider,
            statusDispatchers
        )

        val basicProviders = listOf(
            MetaViaAdMobNetworkStatusProvider(statusDispatchers)
        )

        return CacheNetworkStatusMapperService(
            reflectionService,
            basicProviders,
            statusDispatchers
        )
    }

    private fun sessionStats(): SessionStats {
        return if (XMediatorToggles.isSegmentationSessionStatsEnabled) {
            // The SupervisorJob keeps one failing child from cancelling the scope. The scope runs
            // on the default dispatcher and is shared by DefaultSessionStats and its StatsUpdater.
            val supervisor = SupervisorJob()

            val scope = CoroutineScope(supervisor + dispatchers.default.value)

            // Its BannerRequestTracker is created here and is separate from the one in the capping
            // daemon.
            DefaultSessionStats(
                scope,
                BannerRequestTracker(),
                StatsUpdater(scope, dispatchers),
                sessionManager,
                sessionStatsRoomRepository,
                segmentationConfigRepository,
                dispatchers
            )
        } else {
            DisabledSessionStats()
        }
    }

    private fun purchaseSegmentation(): PurchaseSegmentation {
        // Both conditions are checked once, when the lazy resolves. The default path needs
        // purchaseRepository, whose purchasesApi resolves apiRetrofit and reads appKey. Resolving
        // this before the app key is set locks in DisabledPurchaseSegmentation for the process.
        return if (XMediatorToggles.isPurchasesSegmentationEnabled && isAppKeySet()) {
            DefaultPurchaseSegmentation(
                purchasesRoomRepository,
                purchaseRepository,
                sessionManager,
                DateProvider(),
                CoreTimeProvider()
            )
        } else {
            DisabledPurchaseSegmentation()
        }
    }

    private fun purchaseRepository(): PurchaseRepository {
        return PurchaseRepository(
            purchasesRoomRepository,
            purchasesApi,
            PurchaseEventFactory(
                coreConfiguration,
                sdkRequestRepository,
                userPropertiesService,
                sessionEventTracker
            )
        )
    }

    /**
     * Created from apiRetrofit, so first use adds the shared interceptors if they have not been
     * added yet.
     */
    private fun purchasesApi(): PurchasesRemoteRepository {
        return PurchasesRemoteRepository(apiRetrofit.create(PurchasesApi::class.java))
    }

    private fun impressionsSegmentation(): ImpressionsSegmentation {
        // The toggle is read once. The database version uses the impressions DAO of
        // sessionStatsDatabase and its own CoreTimeProvider.
        return if (XMediatorToggles.isImpressionDatabaseEventsEnabled) {
            DatabaseImpressionsSegmentation(
                impressionsRoom,
                CoreTimeProvider(),
                sessionManager
            )
        } else {
            DisabledImpressionsSegmentation()
        }
    }

    private fun cappingInitializer(): CappingInitializer {
        // With capping disabled, resolving cappingInitializer builds neither the capping daemon
        // nor the metrics.
        return if (XMediatorToggles.isCappingEnabled) {
            DefaultCappingInitializer(
                cappingEngineDaemon,
                cappingRepository,
                impressionsSegmentation
            )
        } else {
            DisabledCappingInitializer()
        }
    }

    /**
     * Uses two separate supervised scopes: the daemon runs on the default dispatcher and its
     * StatsUpdater on the main dispatcher. Each SupervisorJob keeps a failure in one child from
     * cancelling the rest of that scope.
     */
    private fun cappingEngineDaemon(): CappingEngineDaemon = CappingEngineDaemon(
        cappingMetricsEngine,
        CoroutineScope(dispatchers.default.value + SupervisorJob()),
        BannerRequestTracker(),
        StatsUpdater(
            CoroutineScope(dispatchers.main.value + SupervisorJob()),
            dispatchers
        ),
        dispatchers
    )
}
