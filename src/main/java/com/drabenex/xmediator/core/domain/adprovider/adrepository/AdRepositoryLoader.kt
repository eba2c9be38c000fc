package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdLoader
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.segmentation.stats.BehavioralStats
import com.drabenex.xmediator.core.domain.stats.StatsService
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.WaterfallProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestStatsProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCacheStore
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/** The ad repository's loader: the same request and waterfall run as a manual load. */
internal class AdRepositoryLoader(
    waterfallProvider: WaterfallProvider,
    dispatchers: CoroutineDispatchers,
    timeProvider: TimeProvider,
    statsService: StatsService,
    coreConfiguration: CoreConfiguration,
    sdkRequestRepository: SdkRequestRepository,
    userPropertiesService: UserPropertiesService,
    requestStatsProvider: RequestStatsProvider,
    consentRepository: CmpEnrichedConsentRepository,
    sessionEventTracker: SessionEventTracker,
    adRepositoryStore: AdRepositoryStore,
    instanceCacheStore: InstanceCacheStore,
    behavioralStats: BehavioralStats,
    abTestService: ABTestService,
) : ManualAdLoader(
    waterfallProvider,
    dispatchers,
    timeProvider,
    statsService,
    coreConfiguration,
    sdkRequestRepository,
    userPropertiesService,
    requestStatsProvider,
    consentRepository,
    sessionEventTracker,
    adRepositoryStore,
    instanceCacheStore,
    behavioralStats,
    abTestService,
)
