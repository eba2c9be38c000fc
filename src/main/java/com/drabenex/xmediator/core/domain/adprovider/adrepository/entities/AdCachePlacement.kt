/*
 * A placement id as listed in the ad repository config.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

internal data class AdCachePlacement(val placementId: String)
