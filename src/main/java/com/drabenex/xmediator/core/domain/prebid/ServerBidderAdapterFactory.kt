/*
 * Declares ServerBidderAdapterFactory, an internal interface without any members.
 */
package com.drabenex.xmediator.core.domain.prebid

internal interface ServerBidderAdapterFactory
