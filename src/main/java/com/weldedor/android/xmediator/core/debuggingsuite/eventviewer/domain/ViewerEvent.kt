package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

/** One line of the debugging suite's event viewer. */
data class ViewerEvent(
    val id: String,
    val lifecycleId: String?,
    val type: Type,
    val timestamp: Long,
    val payload: Map<String, Any?>,
) {
    enum class Type { Created, Loading, AdReceivedFromBuffer }
}
