/*
 * Declares an internal class built from an InstanceCacheStore, which is taken as a plain parameter
 * rather than a property.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

internal class InstanceCache(instanceCacheStore: InstanceCacheStore)
