package com.drabenex.xmediator.core.domain.mediation

import java.util.concurrent.ConcurrentHashMap

/** Values shared with the mediation adapters: the user properties. */
internal class MediationCache {
    val userProperties = ConcurrentHashMap<String, Any>()
}
