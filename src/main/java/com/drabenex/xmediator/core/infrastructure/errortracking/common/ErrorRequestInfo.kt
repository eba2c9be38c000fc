/*
 * Declares an internal class built from the SDK request repository, taken as a plain parameter.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common

import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository

internal class ErrorRequestInfo(sdkRequestRepository: SdkRequestRepository)
