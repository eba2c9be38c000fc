package com.drabenex.xmediator.core.api.entities

data class ImpressionData(
    val impressionId: String,
    val placementId: String,
    val adSpace: String?,
    val networkName: String,
    val revenue: Double,
) {
    companion object {
        /** Null when the load result names no network, so there is no impression to describe. */
        fun from(impressionId: String, loadResult: LoadResult, placementId: String, adSpace: String?): ImpressionData? {
            val network = loadResult.network ?: return null
            val revenue = loadResult.revenue ?: loadResult.ecpm?.div(1000) ?: 0.0
            return ImpressionData(impressionId, placementId, adSpace, network, revenue)
        }
    }
}
