package com.drabenex.xmediator.core.domain.mediation.adapters

import android.content.Context
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInstance

/** A network adapter's ad: loads once for one waterfall instance, then is shown or destroyed. */
internal interface Loadable {
    fun setLoadListener(listener: Listener?)
    fun load(context: Context, instance: WaterfallInstance)
    fun destroy()

    interface Listener {
        fun onLoaded()
        fun onFailedToLoad(reason: String)
    }
}
