package com.drabenex.xmediator.core.domain.waterfall.entities.result

/** How long to wait for a show event ([delay]) and for the close ([networkDelay]), in ms. */
data class ViewabilityConfig(val delay: Long, val networkDelay: Long)
