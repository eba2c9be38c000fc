package com.drabenex.xmediator.core.domain.fullscreen.listeners

/** What a network reports with its impression: the revenue it attributes to it. */
data class AdapterImpressionInfo(val revenue: Double?)
