/*
 * Declares an internal class with no parameters and no body.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common.repository

internal class ErrorTrackingRepository
