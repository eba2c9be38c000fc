/*
 * Answers viewability lookups from a list of overrides that callers assign; the first override
 * whose set fields all match is used.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.ViewabilityConfig

/** Holds the viewability overrides of the init response. */
internal class RepositoriesSet : ViewabilityConfigurationService {
    /**
     * Volatile, so a list assigned on one thread is seen by readers on others; a new configuration
     * is applied by assigning a whole new list.
     */
    @Volatile
    var viewabilityOverrides: List<ViewabilityOverride> = emptyList()

    /**
     * Ad type and network are compared ignoring case, but the mediation key is compared exactly;
     * e.g. an override that sets only network "abc" matches an ad from "ABC" with any type and
     * key, so list order sets priority.
     */
    override fun getViewabilityConfig(adType: AdType, mediationKey: String, adNetwork: String): ViewabilityConfig? =
        viewabilityOverrides.firstOrNull {
            (it.adType == null || it.adType.equals(adType.value, ignoreCase = true)) &&
                (it.mediationKey == null || it.mediationKey == mediationKey) &&
                (it.network == null || it.network.equals(adNetwork, ignoreCase = true))
        }?.let { ViewabilityConfig(it.delay, it.networkDelay) }
}
