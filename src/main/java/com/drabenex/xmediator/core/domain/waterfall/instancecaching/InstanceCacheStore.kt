/*
 * Declares an internal interface with no members; the in-memory store implements it.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

internal interface InstanceCacheStore
