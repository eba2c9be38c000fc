/*
 * Turns a placement id into a loaded waterfall in three ordered steps. First it waits for the init
 * response; then it builds and sends a waterfall request through the waterfall provider; then it
 * runs the returned waterfall with a fresh WaterfallLoader. A failure in the first two steps
 * returns an error before any adapter runs. The class is open so the ad repository's loader can
 * reuse the whole path unchanged.
 */
package com.drabenex.xmediator.core.domain.adprovider.manual

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryStore
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.segmentation.stats.BehavioralStats
import com.drabenex.xmediator.core.domain.stats.StatsService
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.WaterfallProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestStatsProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCacheStore
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequestDto
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import java.util.UUID

/** Asks the mediation server for a placement's waterfall, once initialization has finished, and runs it. */
internal open class ManualAdLoader(
    private val waterfallProvider: WaterfallProvider,
    dispatchers: CoroutineDispatchers,
    private val timeProvider: TimeProvider,
    private val statsService: StatsService,
    private val coreConfiguration: CoreConfiguration,
    private val sdkRequestRepository: SdkRequestRepository,
    userPropertiesService: UserPropertiesService,
    private val requestStatsProvider: RequestStatsProvider,
    consentRepository: CmpEnrichedConsentRepository,
    sessionEventTracker: SessionEventTracker,
    adRepositoryStore: AdRepositoryStore,
    instanceCacheStore: InstanceCacheStore,
    private val behavioralStats: BehavioralStats,
    abTestService: ABTestService,
) {
    /**
     * The Either holds the loaded waterfall on success, or the first failure met on the way.
     */
    suspend fun load(
        adCacheType: AdCacheType,
        placementId: String,
        customProperties: CustomProperties,
    ): Either<WaterfallError, WaterfallLoaded> {
        // Suspends until initialization answers. A null answer ends the load with RequestFailed
        // and a null status code, and no request is sent.
        XMediatorModule.initResponseProvider.awaitInitResponse()
            ?: return error(WaterfallError.RequestFailed(HttpError(null, "initialization failed")))
        // Every field is read at call time. The session id is null when no session is current, and
        // consent, request stats and behavioral stats reflect the moment of this load.
        val request = WaterfallRequestDto(
            appKey = coreConfiguration.appKey,
            placementId = placementId,
            adType = adCacheType.toAdType().value,
            sessionId = statsService.sessionManager.currentSession?.sessionId,
            deviceId = sdkRequestRepository.deviceId(),
            packageName = coreConfiguration.packageName,
            appVersion = coreConfiguration.appVersion,
            clientVersion = coreConfiguration.clientVersion,
            adapterVersions = coreConfiguration.adapterVersions,
            customProperties = customProperties.values,
            consent = sdkRequestRepository.consent(),
            requestStats = requestStatsProvider.requestStats(),
            behavioralStats = behavioralStats.getReport(),
        )
        // Counted before the server answers, so requests that fail or return no fill still count.
        statsService.trackRequest(placementId)
        // A provider error is returned as is, which skips the waterfall run and the fill stat.
        val waterfall = when (val response = waterfallProvider.getWaterfall(request)) {
            is Either.Error -> return response
            is Either.Success -> response.value
        }
        // Each load gets its own loader, tagged with a new shortened UUID and given no banner
        // size.
        val loader = XMediatorModule.createWaterfallLoader(timeProvider, UUID.randomUUID().short(), adCacheType, null)
        return loader.load(placementId, waterfall).also {
            // Fill is counted only on success; after a no-fill only the earlier request count
            // remains.
            if (it is Either.Success) statsService.trackFill(placementId)
        }
    }
}
