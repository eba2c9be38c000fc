/*
 * Holds process-wide mutable settings: the session manager, null until assigned, and the tracking
 * settings, which start at their defaults.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.SessionManager

/** Process-wide settings that initialization applies. */
internal object SdkConfiguration {
    var sessionManager: SessionManager? = null
    var tracking: TrackingSettings = TrackingSettings()
}
