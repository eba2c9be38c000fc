/*
 * Declares an internal InstanceCacheStore implementation with no body of its own.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

internal class InMemoryInstanceCacheStore : InstanceCacheStore
