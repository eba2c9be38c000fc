/*
 * Declares a waterfall cache that takes a size and has no members.
 */
package com.drabenex.xmediator.core.domain.waterfall

internal class WaterfallCache(size: Int)
