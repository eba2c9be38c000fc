package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.api.entities.ShowError

/** Timings of one show, in ms, sent with its tracking events. */
internal data class ShowMetrics(
    val timeToShow: Long?,
    val timeSinceFill: Long?,
    val showError: ShowError? = null,
    val loadPerceivedTime: Long?,
)
