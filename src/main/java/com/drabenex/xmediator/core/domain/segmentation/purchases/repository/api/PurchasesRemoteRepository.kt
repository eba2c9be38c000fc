/*
 * Declares a remote purchases repository built from a PurchasesApi, which it does not keep.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api

internal class PurchasesRemoteRepository(purchasesApi: PurchasesApi)
