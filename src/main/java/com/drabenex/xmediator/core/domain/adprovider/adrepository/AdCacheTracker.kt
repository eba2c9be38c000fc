/*
 * Declares an internal class built from one AdCacheType, with no members of its own.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType

internal class AdCacheTracker(adCacheType: AdCacheType)
