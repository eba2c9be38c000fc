/*
 * Declares a tracker built from two feature flags and the core configuration plus request, stats,
 * consent, user-property, session, event, behavioural and A/B test services. The class has no
 * body, and no parameter is marked val or var, so it keeps none of them.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.segmentation.stats.BehavioralStats
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestStatsProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/**
 * These are plain constructor parameters, so they can be read only in initializers; a member that
 * needs one must declare it as a private val first.
 */
internal class InitializationTracker(
    disableOpenTracking: Boolean,
    disableJetpackSplashWaterfallLookup: Boolean,
    coreConfiguration: CoreConfiguration,
    sdkRequestRepository: SdkRequestRepository,
    statsProvider: RequestStatsProvider,
    consentRepository: CmpEnrichedConsentRepository,
    userPropertiesService: UserPropertiesService,
    sessionManager: SessionManager,
    sessionEventTracker: SessionEventTracker,
    behavioralStats: BehavioralStats,
    abTestService: ABTestService
)
