/*
 * Adds the SEGMENTATION_STATS logging category used when an impression cannot be recorded.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.segmentationStats: Category get() = Category("SEGMENTATION_STATS")
