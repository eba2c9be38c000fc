/*
 * Holds the log category named CAPPING_MAPPER for capping log calls.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category

internal object CappingMapperLogTag {
    val TAG = Category("CAPPING_MAPPER")
}
