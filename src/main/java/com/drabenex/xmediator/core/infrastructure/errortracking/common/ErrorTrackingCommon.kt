/*
 * Declares an internal class built from the error tracking repository, taken as a plain parameter.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common

import com.drabenex.xmediator.core.infrastructure.errortracking.common.repository.ErrorTrackingRepository

internal class ErrorTrackingCommon(errorTrackingRepository: ErrorTrackingRepository)
