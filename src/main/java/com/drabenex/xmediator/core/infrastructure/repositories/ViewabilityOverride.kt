package com.drabenex.xmediator.core.infrastructure.repositories

/** A viewability setting from the init response; a null field matches any value. */
internal data class ViewabilityOverride(
    val adType: String?,
    val mediationKey: String?,
    val network: String?,
    val delay: Long,
    val networkDelay: Long,
)
