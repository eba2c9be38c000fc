/*
 * Declares an internal interface with no members.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

internal interface ErrorReportsApi
