/*
 * Declares the app-facing callbacks for fullscreen ads, each carrying the placement id; every
 * method has an empty default body, so implementers override only the events they handle.
 */
package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

/** Callbacks for the fullscreen ads of every placement; override the ones you need. */
interface FullscreenListener {
    fun onLoaded(placementId: String, loadResult: LoadResult) {}
    /**
     * loadResult is nullable because a load failure may come without a load result.
     */
    fun onFailedToLoad(placementId: String, error: LoadError, loadResult: LoadResult?) {}
    fun onShowed(placementId: String) {}
    fun onImpression(placementId: String, impressionData: ImpressionData) {}
    fun onClicked(placementId: String) {}
    fun onDismissed(placementId: String) {}
    fun onFailedToShow(placementId: String, error: ShowError) {}
}
