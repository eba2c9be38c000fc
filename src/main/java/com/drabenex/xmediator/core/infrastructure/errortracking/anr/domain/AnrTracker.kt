/*
 * Declares an internal class built from the application, the shared error tracking helper and the
 * ANR tracking action. None of them is kept as a property.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain

import android.app.Application
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.action.TrackAnr
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorTrackingCommon

internal class AnrTracker(application: Application, errorCommon: ErrorTrackingCommon, trackAnr: TrackAnr)
