/*
 * A placement id and the custom properties that one get for it carries.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

import com.drabenex.xmediator.core.api.entities.CustomProperties

internal data class AdRequest(val placementId: String, val customProperties: CustomProperties)
