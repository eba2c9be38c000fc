/*
 * Declares PurchasesApi, an internal interface without any members.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api

internal interface PurchasesApi
