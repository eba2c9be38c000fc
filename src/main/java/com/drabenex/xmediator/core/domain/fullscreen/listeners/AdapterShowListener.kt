/*
 * Callbacks an adapter makes during one show; onNetworkImpression comes with or without revenue
 * info.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

interface AdapterShowListener {
    fun onShowed()
    fun onNetworkImpression(info: AdapterImpressionInfo)
    fun onNetworkImpression()
    fun onDismissed()
    fun onFailedToShow(adapterShowError: AdapterShowError)
    fun onClicked()
}
