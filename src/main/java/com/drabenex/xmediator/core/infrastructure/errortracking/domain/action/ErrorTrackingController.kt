/*
 * Declares an internal class whose constructor gathers thirteen values. They include a coroutine
 * scope, the crash and native crash trackers, request and stats sources, the error reports API,
 * configuration, user properties, consent, session tracking and two Boolean flags. None of them is
 * kept as a property.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.action

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestStatsProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRequestInfo
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashInfrastructure
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportsApi
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.NativeCrashTracker
import kotlinx.coroutines.CoroutineScope

/**
 * No parameter has a default, so every caller supplies all thirteen. The two Boolean flags sit
 * side by side, so a positional call that swaps them still compiles, while naming them at call
 * sites prevents that.
 */
internal class ErrorTrackingController(
    coroutineScope: CoroutineScope,
    crashInfrastructure: CrashInfrastructure,
    nativeCrashTracker: NativeCrashTracker,
    errorRequestInfo: ErrorRequestInfo,
    errorReportsApi: ErrorReportsApi,
    coreConfiguration: CoreConfiguration,
    userPropertiesService: UserPropertiesService,
    sdkRequestRepository: SdkRequestRepository,
    statsProvider: RequestStatsProvider,
    disableOpenTracking: Boolean,
    disableJetpackSplashWaterfallLookup: Boolean,
    consentRepository: CmpEnrichedConsentRepository,
    sessionEventTracker: SessionEventTracker
)
