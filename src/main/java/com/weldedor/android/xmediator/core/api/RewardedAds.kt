/*
 * Wraps a rewarded-ad store so callers can check readiness, load, show and follow events, logging
 * every call under the rewarded-ads category. Load requests go either to one placement or, when a
 * toggle is on, to every placement in the rewarded cache config from RepositoryLocator. Each show
 * overload asks the store to show, and on an Either.Error both logs the ShowError and passes it to
 * the event notifier's onFailedToShow. Listeners are held by the notifier, which this class feeds
 * directly only for failed shows and re-sent load results.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCachePlacement
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.RepositoryLocator
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * Holds no state of its own: readiness, capping and loaded ads are all read from rewardedAds on
 * each call.
 */
class RewardedAds(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val rewardedAds: FullscreenAds<Rewarded>,

    ) {
    /**
     * Recomputed on every access; apply runs the log with the Boolean as its receiver and then
     * returns that same Boolean unchanged.
     */
    val isReady: Boolean get() = rewardedAds.isReady().apply {
        XMediatorLogger.info(Category.rewardedAds) { logAnyReady(this) }
    }

    /**
     * Extends the shared fullscreen callbacks with a reward callback keyed by placement id.
     */
    interface Listener : FullscreenListener {
        fun onEarnedReward(placementId: String)
    }

    /**
     * Lets the store pick which ad to show; success needs no handling here, since any further
     * callbacks would come through the notifier.
     */
    fun show(activity: Activity) {
        XMediatorLogger.info(Category.rewardedAds) { logShowAnyCalled() }
        when (val result = rewardedAds.show(activity)) {
            is Either.Error -> {
                reportShowError("", result.error)
                eventNotifier.onFailedToShow("", result.error)
            }

            is Either.Success -> Unit
        }
    }

    /**
     * Same flow as show(activity), with the ad space passed to the store.
     */
    fun show(activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.rewardedAds) { logShowAnyAdSpace(adSpace) }
        when (val result = rewardedAds.show(activity, adSpace)) {
            is Either.Error -> {
                reportShowError("", result.error)
                eventNotifier.onFailedToShow("", result.error)
            }

            is Either.Success -> Unit
        }
    }

    /**
     * Always asks about AdType.REWARDED, and returns the store's answer after logging it.
     */
    fun isAdSpaceCapped(adSpace: String) =
        rewardedAds
            .isCapped(AdType.REWARDED, adSpace)
            .also {
                XMediatorLogger.info(Category.rewardedAds) { logCappedAdSpace(adSpace, it) }
            }

    /**
     * Registration is delegated entirely to the notifier.
     */
    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.rewardedAds) { logAddListenerCalled() }
        eventNotifier.addListener(listener)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.rewardedAds) { logRemoveListenerCalled() }
        eventNotifier.removeListener(listener)
    }

    /**
     * Readiness for one placement only, whereas isReady covers any placement.
     */
    fun isReady(placementId: String): Boolean {
        return rewardedAds.isReady(placementId).also {
            XMediatorLogger.info(Category.rewardedAds) { logReadyForPlacement(placementId, it) }
        }
    }

    /**
     * With the workaround toggle on, the requested placementId is ignored, e.g. load("C") with
     * config placements A and B triggers loads for A and B only.
     */
    fun load(placementId: String) {
        if (XMediatorToggles.isSimplifiedAdRepoWorkaroundEnabled) {
            loadEagerPlacements()
        } else {
            loadPlacement(placementId)
        }
    }

    /**
     * On failure, both the log and the listeners receive this placementId.
     */
    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.rewardedAds) { logShowPlacement(placementId = placementId) }
        when (val result = rewardedAds.show(placementId, activity)) {
            is Either.Error -> {
                reportShowError(placementId, result.error)
                eventNotifier.onFailedToShow(placementId, result.error)
            }

            is Either.Success -> Unit
        }
    }

    /**
     * Same as show(placementId, activity), also passing the ad space to the store.
     */
    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.rewardedAds) { logShowWithAdSpace(placementId, adSpace) }
        when (val result = rewardedAds.show(placementId, activity, adSpace)) {
            is Either.Error -> {
                reportShowError(placementId, result.error)
                eventNotifier.onFailedToShow(placementId, result.error)
            }

            is Either.Success -> Unit
        }
    }

    /**
     * Shared by load and the eager loop, so both get the same re-send behaviour.
     */
    private fun loadPlacement(placementId: String) {
        XMediatorLogger.info(Category.rewardedAds) { logLoadPlacement(placementId = placementId) }
        val loadTriggered = rewardedAds.load(placementId)
        // A false result means no new load was started; with the re-send toggle on, listeners
        // still get onLoaded for an ad that is already loaded.
        if (!loadTriggered && XMediatorToggles.isResendLoadCallbackEnabled) {
            // Null when the store holds no loaded ad for this placement, in which case no callback
            // is sent.
            val loadResult = rewardedAds.loadedAd(placementId)?.loadResult
            if (loadResult != null) {
                eventNotifier.onLoaded(placementId, loadResult)
            }
        }
    }

    // Loads every rewarded placement listed in the AdRepository config instead of the requested one.
    private fun loadEagerPlacements() {
        XMediatorLogger.debug(Category.rewardedAds) { logLoadingEager() }
        // Only the first config whose type is REWARDED is used; any later ones are not read.
        val config = RepositoryLocator.adRepositoryConfig.cacheConfigs
            .firstOrNull { it.adCacheType == AdCacheType.REWARDED }
        // Without such a config nothing is loaded, and the caller's requested placement is not
        // loaded either.
        if (config == null) {
            XMediatorLogger.debug(Category.rewardedAds) { logNoEagerConfig() }
            return
        }
        val placements = config.placements
        XMediatorLogger.debug(Category.rewardedAds) { logEagerPlacementsFound(placements.size, placements) }
        // Loads run in config order, one loadPlacement call each, so each placement may also
        // re-send its onLoaded.
        placements.forEach { placement ->
            XMediatorLogger.debug(Category.rewardedAds) { logEagerLoading(placement) }
            loadPlacement(placement.placementId)
            XMediatorLogger.debug(Category.rewardedAds) { logTriggeredLoad(placement) }
        }
    }

    /**
     * Chooses only the log level: NotRequested and unlisted errors log as warnings, while Loading
     * logs as info, being a show made while the ad is still loading.
     */
    private fun reportShowError(placementId: String, showError: ShowError) {
        when (showError) {
            ShowError.NotRequested -> {
                XMediatorLogger.warning(Category.rewardedAds) { logShowErrorReason(placementId, showError) }
            }

            ShowError.Loading -> {
                XMediatorLogger.info(Category.rewardedAds) { logShowErrorMessage(placementId, showError) }
            }

            else -> {
                XMediatorLogger.warning(Category.rewardedAds) { logShowErrorDetails(placementId, showError) }
            }
        }
    }

    /**
     * Message builders are passed inside lambdas to the logger, so each string is built only when
     * the logger runs that lambda.
     */
    companion object {
        private fun logAnyReady(isReady: Boolean) = "Is any rewarded ready: $isReady"

        private fun logReadyForPlacement(
            placementId: String,
            isReady: Boolean
        ) = "Is rewarded ready for placementId $placementId: $isReady"

        private fun logCappedAdSpace(
            adSpace: String,
            isCapped: Boolean
        ) = "Is rewarded adSpace $adSpace capped?: $isCapped"

        private fun logLoadPlacement(
            placementId: String
        ) = "Load ad with placementId $placementId"

        private fun logShowPlacement(
            placementId: String
        ) = "Show rewarded for placementId $placementId"

        private fun logShowWithAdSpace(
            placementId: String,
            adSpace: String
        ) = "Show rewarded for placementId $placementId with adSpace: $adSpace"

        private fun logShowAnyCalled() = "Show any rewarded"

        private fun logShowAnyAdSpace(
            adSpace: String
        ) = "Show any rewarded with adSpace: $adSpace"

        private fun logAddListenerCalled() = "Called #addListener"

        private fun logRemoveListenerCalled() = "Called #removeListener"

        private fun logLoadingEager() = "Loading AdRepository eager rewarded placements..."

        private fun logNoEagerConfig() =
            "No AdRepository config found for adCacheType=rewarded. Skipping eager loads."

        /**
         * Logs both the count and the placement ids, e.g. two placements A and B appear as size 2
         * and [A, B].
         */
        private fun logEagerPlacementsFound(
            size: Int,
            placements: List<AdCachePlacement>
        ) = "Found $size eager rewarded placements in AdRepository config: ${placements.map { it.placementId }}"

        private fun logEagerLoading(
            placement: AdCachePlacement
        ) = "Eager-loading rewarded for placementId='${placement.placementId}'"

        private fun logTriggeredLoad(
            placement: AdCachePlacement
        ) = "Triggered load for placementId='${placement.placementId}'"

        private fun logShowErrorReason(
            placementId: String,
            showError: ShowError
        ) = "Show error for placementId $placementId: $showError"

        private fun logShowErrorMessage(
            placementId: String,
            showError: ShowError
        ) = "Show error for placementId $placementId: $showError"

        /**
         * Used for every ShowError other than NotRequested and Loading.
         */
        private fun logShowErrorDetails(
            placementId: String,
            showError: ShowError
        ) = "Show error for placementId $placementId: $showError"
    }
}
