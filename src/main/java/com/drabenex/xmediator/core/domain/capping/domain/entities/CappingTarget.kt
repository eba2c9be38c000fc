/*
 * The ad types and ad spaces a rule applies to; either set may be null.
 */
package com.drabenex.xmediator.core.domain.capping.domain.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class CappingTarget(val adTypes: Set<AdType>?, val adSpaces: Set<String>?)
