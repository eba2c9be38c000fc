/*
 * Manages the fullscreen ads of one ad type, keyed by placement. load creates a controller through
 * the module, forwards its load, show and reward callbacks to the notifier tagged with the
 * placement id, and stores it with the wrapper that create builds. The readiness checks, show and
 * loadedAd then look that entry up. Each placement holds at most one entry, and a successful load
 * replaces it.
 */
package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.capping.infrastructure.engine.DefaultCappingEngine
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAdController
import com.drabenex.xmediator.core.domain.rewarded.states.LoadedState
import com.drabenex.xmediator.core.domain.rewarded.states.LoadingState
import com.drabenex.xmediator.core.domain.rewarded.states.ShowingState
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.util.concurrent.ConcurrentHashMap

/** The ads of one ad type: per placement one controller and the [T] built around it. */
class FullscreenAds<T> internal constructor(
    private val adType: AdType,
    private val notifier: FullscreenEventNotifier<*>,
    private val create: (FullscreenAdController) -> T,
) {
    /**
     * Pairs a controller with the wrapper built around it, so a reload replaces both together.
     */
    private class Entry<T>(val controller: FullscreenAdController, val ad: T)

    /**
     * A concurrent map lets isReady, show and loadedAd read without locking; entries are written
     * only by load, which is synchronized, so two loads for a placement cannot interleave.
     */
    private val entries = ConcurrentHashMap<String, Entry<T>>()

    /** Starts a load unless the placement's ad is loaded or loading; returns whether it did. */
    @Synchronized
    internal fun load(placementId: String): Boolean {
        val old = entries[placementId]?.controller
        if (old != null) {
            // A loaded or loading ad blocks a new load and makes load return false; any other
            // state leads to a fresh controller, e.g. an idle ad is destroyed first, while a
            // showing ad is only dropped from the map.
            val state = old.stateMachine.machine.state
            if (state == LoadedState || state == LoadingState) return false
            // An ad on screen is left to finish its show.
            if (state != ShowingState) old.destroy()
        }
        val controller = XMediatorModule.createFullscreenAd(adType, placementId)
        /**
         * Listeners are attached before load starts, so no load callback can fire before they
         * exist.
         */
        controller.loadListener = object : LoadListener {
            override fun onLoaded(loadResult: LoadResult) = notifier.onLoaded(placementId, loadResult)
            override fun onFailedToLoad(error: LoadError, loadResult: LoadResult?) =
                notifier.onFailedToLoad(placementId, error, loadResult)
        }
        controller.showListener = object : ShowListener {
            override fun onShowed() = notifier.onShowed(placementId)
            override fun onImpression(impressionData: ImpressionData) =
                notifier.onImpression(placementId, impressionData)
            override fun onClicked() = notifier.onClicked(placementId)
            override fun onDismissed() = notifier.onDismissed(placementId)
            override fun onFailedToShow(error: ShowError) = notifier.onFailedToShow(placementId, error)
        }
        /**
         * Reward events are forwarded the same way, tagged with the placement id.
         */
        controller.rewardListener = object : Rewarded.Listener {
            override fun onEarnedReward() = notifier.onEarnedReward(placementId)
        }
        /**
         * The entry is stored before load starts, so a listener that calls isReady or show from a
         * load callback finds this controller.
         */
        entries[placementId] = Entry(controller, create(controller))
        /**
         * Every load uses empty custom properties.
         */
        controller.load(CustomProperties())
        return true
    }

    /**
     * True when any placement's controller is ready; false when nothing has been loaded.
     */
    internal fun isReady(): Boolean = entries.values.any { it.controller.isReady() }

    internal fun isReady(placementId: String): Boolean = entries[placementId]?.controller?.isReady() ?: false

    /** Shows any ready ad. */
    internal fun show(activity: Activity, adSpace: String = ""): Either<ShowError, Unit> {
        // Picks the first ready entry in the map's iteration order, which is not the order of the
        // loads; with no ready ad the result is NotRequested.
        val placementId = entries.entries.firstOrNull { it.value.controller.isReady() }?.key
            ?: return error(ShowError.NotRequested)
        return show(placementId, activity, adSpace)
    }

    /** The controller reports its own show failures through its show listener. */
    internal fun show(placementId: String, activity: Activity, adSpace: String = ""): Either<ShowError, Unit> {
        // An unknown placement gives NotRequested; readiness is not checked here, so a controller
        // that is not ready still receives the show.
        val controller = entries[placementId]?.controller ?: return error(ShowError.NotRequested)
        controller.show(activity, adSpace)
        // Success means only that the show was handed to the controller; the entry stays in the
        // map after the show.
        return success(Unit)
    }

    /** The same check as the controllers' isAdSpaceCapped: their engine reads the shared capping repository. */
    internal fun isCapped(adType: AdType, adSpace: String): Boolean =
        DefaultCappingEngine().evaluate(adType, adSpace).matchedRules.isNotEmpty()

    /**
     * Null when the placement was never loaded; after a reload it is the wrapper of the newest
     * controller.
     */
    internal fun loadedAd(placementId: String): T? = entries[placementId]?.ad
}
