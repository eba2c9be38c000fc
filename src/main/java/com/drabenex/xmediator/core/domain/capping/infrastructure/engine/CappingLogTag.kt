/*
 * Log category CAPPING; CappingEngineDaemon logs failed metric refreshes under it.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.engine

import com.drabenex.xmediator.core.utils.logging.Category

internal object CappingLogTag {
    val TAG = Category("CAPPING")
}
