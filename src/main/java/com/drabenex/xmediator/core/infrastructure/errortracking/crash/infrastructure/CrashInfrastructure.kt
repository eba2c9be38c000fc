/*
 * Declares an internal class built from the application and the core time provider, taken as plain
 * parameters.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure

import android.app.Application
import com.drabenex.xmediator.core.domain.core.CoreTimeProvider

internal class CrashInfrastructure(application: Application, timeProvider: CoreTimeProvider)
