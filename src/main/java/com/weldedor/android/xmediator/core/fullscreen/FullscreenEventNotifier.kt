/*
 * Fans each fullscreen ad event out to every registered listener of type L, calling the listener
 * method of the same name with the placement id and the event's arguments. Registration and
 * dispatch share one copy-on-write set, so listeners can be added or removed while a dispatch is
 * running. That dispatch still reaches the listeners that were present when it began.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.FullscreenListener
import com.weldedor.android.xmediator.core.api.RewardedAds
import java.util.concurrent.CopyOnWriteArraySet

/** Hands each ad callback, with its placement id, to every listener, on the thread it came on. */
class FullscreenEventNotifier<L : FullscreenListener> internal constructor() {
    /**
     * A set ignores a second add of an equal listener, so a listener that registers twice still
     * gets each event once.
     */
    private val listeners = CopyOnWriteArraySet<L>()

    internal fun addListener(listener: L) {
        listeners.add(listener)
    }

    internal fun removeListener(listener: L) {
        listeners.remove(listener)
    }

    internal fun onLoaded(placementId: String, loadResult: LoadResult) =
        listeners.forEach { it.onLoaded(placementId, loadResult) }

    internal fun onFailedToLoad(placementId: String, error: LoadError, loadResult: LoadResult?) =
        listeners.forEach { it.onFailedToLoad(placementId, error, loadResult) }

    internal fun onShowed(placementId: String) = listeners.forEach { it.onShowed(placementId) }

    internal fun onImpression(placementId: String, impressionData: ImpressionData) =
        listeners.forEach { it.onImpression(placementId, impressionData) }

    internal fun onClicked(placementId: String) = listeners.forEach { it.onClicked(placementId) }

    internal fun onDismissed(placementId: String) = listeners.forEach { it.onDismissed(placementId) }

    internal fun onFailedToShow(placementId: String, error: ShowError) =
        listeners.forEach { it.onFailedToShow(placementId, error) }

    /**
     * Listeners that do not implement RewardedAds.Listener are skipped instead of failing the
     * cast.
     */
    internal fun onEarnedReward(placementId: String) =
        listeners.forEach { (it as? RewardedAds.Listener)?.onEarnedReward(placementId) }
}
