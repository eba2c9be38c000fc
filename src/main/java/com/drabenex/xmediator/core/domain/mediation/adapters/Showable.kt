/*
 * Declares an adapter capability that reports readiness, takes a show listener, and shows in an
 * activity.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

internal interface Showable {
    val isReady: Boolean
    fun setShowListener(listener: AdapterShowListener?)
    fun show(activity: Activity, adSpace: String)
}
