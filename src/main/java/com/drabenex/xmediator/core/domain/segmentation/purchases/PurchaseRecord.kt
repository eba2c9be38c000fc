/*
 * One purchase: its timestamp, session id and price.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

internal data class PurchaseRecord(val timestamp: Long, val sessionId: String, val price: Double)
