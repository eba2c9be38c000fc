/*
 * A concurrent map from lifecycle id to waterfall result, serving as WaterfallResultCache's
 * storage.
 */
package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import java.util.concurrent.ConcurrentHashMap

internal class InMemoryCacheStorage : ConcurrentHashMap<String, WaterfallResult>()
