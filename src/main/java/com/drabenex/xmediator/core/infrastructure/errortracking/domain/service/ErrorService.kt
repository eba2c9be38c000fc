/*
 * Declares an internal class built from the core time provider, taken as a plain parameter.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.service

import com.drabenex.xmediator.core.domain.core.CoreTimeProvider

internal class ErrorService(timeProvider: CoreTimeProvider)
