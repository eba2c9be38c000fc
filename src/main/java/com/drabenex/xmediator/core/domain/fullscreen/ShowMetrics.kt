package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.api.entities.ShowError

/** Timings of one show, in ms, sent with its tracking events; [forced] marks a close that was detected, not reported. */
internal data class ShowMetrics(
    val timeToShow: Long?,
    val timeSinceFill: Long?,
    val showError: ShowError? = null,
    val loadPerceivedTime: Long?,
    val forced: Boolean? = null,
)
