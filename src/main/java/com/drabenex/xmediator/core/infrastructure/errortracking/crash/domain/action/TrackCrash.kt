/*
 * Declares an internal class built from the error service and the crash infrastructure, both taken
 * as plain parameters.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action

import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashInfrastructure
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorService

internal class TrackCrash(errorService: ErrorService, crashInfrastructure: CrashInfrastructure)
