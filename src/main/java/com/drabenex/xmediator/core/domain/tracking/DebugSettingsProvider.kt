/*
 * Declares an empty interface for debug settings.
 */
package com.drabenex.xmediator.core.domain.tracking

internal interface DebugSettingsProvider
