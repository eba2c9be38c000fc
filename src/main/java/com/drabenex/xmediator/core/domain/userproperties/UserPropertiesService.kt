/*
 * Returns a copy of the user properties held in the mediation cache.
 */
package com.drabenex.xmediator.core.domain.userproperties

import com.drabenex.xmediator.core.domain.mediation.MediationCache

internal class UserPropertiesService(private val mediationCache: MediationCache) {
    fun properties(): Map<String, Any> = mediationCache.userProperties.toMap()
}
