/*
 * Declares an internal class built from the crash tracking action and the shared error tracking
 * helper, both taken as plain parameters.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain

import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorTrackingCommon
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action.TrackCrash

internal class CrashTracker(trackCrash: TrackCrash, errorCommon: ErrorTrackingCommon)
