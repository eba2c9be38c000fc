/*
 * Turns one tracking event for one ad type into a flat map that the batch sender posts. The map
 * holds app and device fields, the placement, what the load result says about the winning
 * instance, optional show metrics and isReady counts, and the session data. create suspends
 * because it awaits the ad repository check and the session data.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.ShowMetrics
import com.drabenex.xmediator.core.domain.stats.StatsService
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import com.drabenex.xmediator.core.infrastructure.providers.DateProvider

/** Builds the JSON object of one tracked event. */
internal class AdEventFactory(
    private val adType: AdType,
    private val coreConfiguration: CoreConfiguration,
    userPropertiesService: UserPropertiesService,
    private val sdkRequestRepository: SdkRequestRepository,
    consentRepository: CmpEnrichedConsentRepository,
    statsService: StatsService,
    private val sessionEventTracker: SessionEventTracker,
    private val adStateProvider: AdStateProvider,
    private val dateProvider: DateProvider,
) {
    /**
     * Every key is always present: a missing load result, metrics or stats gives a null value
     * instead of a dropped key, so all events share one shape. Each call also reads session data,
     * which may write the session counter to DataStore.
     */
    suspend fun create(
        event: TrackingEvent,
        placementId: String,
        loadResult: WaterfallResult?,
        metrics: ShowMetrics? = null,
        adSpace: String? = null,
        stats: IsReadyStats? = null,
    ): Map<String, Any?> = mapOf(
        "event" to event.name,
        "timestamp" to dateProvider.now(),
        "appKey" to coreConfiguration.appKey,
        "deviceId" to sdkRequestRepository.deviceId(),
        "placementId" to placementId,
        "adType" to adType.value,
        "lifecycleId" to loadResult?.lifecycle?.id,
        "network" to loadResult?.instance?.network?.name,
        "instanceId" to loadResult?.instance?.instanceId,
        "ecpm" to loadResult?.instance?.ecpm,
        "revenue" to loadResult?.impressionInfo?.revenue,
        "adSpace" to adSpace,
        "adInRepository" to adStateProvider.hasAd(placementId),
        "timeToShow" to metrics?.timeToShow,
        "timeSinceFill" to metrics?.timeSinceFill,
        "loadPerceivedTime" to metrics?.loadPerceivedTime,
        "showError" to metrics?.showError?.toString(),
        "forced" to metrics?.forced,
        "isReadyStats" to stats?.let {
            // Durations become whole milliseconds, truncated toward zero; for example, 1.9 ms
            // becomes 1.
            mapOf(
                "readyTrueCount" to it.readyTrueCount,
                "readyFalseCount" to it.readyFalseCount,
                "failedShowAttempts" to it.failedShowAttempts,
                "firstIsReadyElapsed" to it.firstIsReadyElapsed?.inWholeMilliseconds,
                "lastIsReadyElapsed" to it.lastIsReadyElapsed?.inWholeMilliseconds,
            )
        },
        "session" to sessionEventTracker.sessionData(),
    )
}
