/*
 * Drives one fullscreen ad for a placement through load, fill, show, dismiss and destroy, with
 * every public step gated by FullscreenStateMachine through transition(). load launches
 * loadFromProvider on the controller's coroutine scope, and its result goes either to
 * onWaterfallLoaded or to one of the load-error handlers. A fill stores currentWaterfall and
 * builds the AdNotifier that later tracking goes through. show checks capping first, then gives
 * the adapter an AdapterShowCallback and a RewardCallback and starts either the event detector or
 * the show-timeout and close-recovery watchers, depending on toggles. Adapter callbacks feed those
 * watchers, the notifier and the public listeners, and dismissal or failure ends in
 * destroyResources or releaseShowResources.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity

import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.domain.StateMachine
import com.drabenex.xmediator.core.domain.adprovider.AdProviderService
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRequest
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.FullscreenErrors
import com.drabenex.xmediator.core.domain.capping.infrastructure.engine.DecisionEngine
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.close.ActivityPoller
import com.drabenex.xmediator.core.domain.fullscreen.close.CloseDetector
import com.drabenex.xmediator.core.domain.fullscreen.close.FullscreenEventDetector
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.states.FullscreenStateMachine
import com.drabenex.xmediator.core.domain.rewarded.states.LoadedState
import com.drabenex.xmediator.core.domain.rewarded.states.StateEvent
import com.drabenex.xmediator.core.domain.tracking.AdNotifier
import com.drabenex.xmediator.core.domain.tracking.AdNotifierProvider
import com.drabenex.xmediator.core.domain.tracking.IsReadyStats
import com.drabenex.xmediator.core.domain.tracking.IsReadyTracker
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResultMapper
import com.drabenex.xmediator.core.infrastructure.repositories.ViewabilityConfigurationService
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.StopWatch
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getAdNetwork
import com.drabenex.xmediator.core.utils.getMediationKey
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.successLogInfo
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent

import java.util.UUID

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Holds mutable fields that the load and show paths fill in as they go, so a show with no stored
 * waterfall or no ready adapter ends in failShow instead of reaching an adapter.
 */
class FullscreenAdController(
    val uuid: String,
    val placementId: String,
    val adType: AdType,
    val dispatchers: CoroutineDispatchers,
    val adTypeLogger: AdTypeLogger,
    val adNotifierProvider: AdNotifierProvider,
    val notifierService: NotifierService,
    val loadPerceivedStopWatch: StopWatch,
    val adProviderService: AdProviderService,
    val viewabilityConfigurationService: ViewabilityConfigurationService,
    val decisionEngine: DecisionEngine,
) {
    /**
     * Category used only by the warnings in logMissingTrackers.
     */
    val logCategory = Category("FULLSCREEN")
    /**
     * The public listeners are nullable and always called with ?., so a listener that was never
     * set just skips that notification.
     */
    var loadListener: LoadListener? = null
    var showListener: ShowListener? = null
    var rewardListener: Rewarded.Listener? = null
    /**
     * Set on each accepted show and carried into ImpressionData and the missing-tracker warnings.
     */
    var adSpace: String? = null
    /**
     * Created by show only while the closeDelay toggle is on; it can hold a dismissal until
     * required tracking events have arrived.
     */
    var closeDelayHandler: CloseDelayHandler? = null
    /**
     * The three watchers are set only when show starts them, and are stopped by destroyResources
     * or releaseShowResources.
     */
    var timeoutHandler: ShowTimeoutHandler? = null
    var closeDetector: CloseDetector? = null
    var eventDetector: FullscreenEventDetector? = null
    /**
     * Set on an accepted Fill, then read by isReady, show and the destroy paths to reach the
     * adapter.
     */
    var currentWaterfall: WaterfallLoaded? = null
    var showJob: Job? = null
    var adNotifier: AdNotifier? = null
    /**
     * Replaced with a fresh tracker on every accepted load, so its counters cover a single load
     * cycle.
     */
    var isReadyTracker: IsReadyTracker? = null

    /**
     * The machine receives four handlers: the load-already-used report and the already-used,
     * not-requested and loading show errors; the machine decides when they run.
     */
    val stateMachine = FullscreenStateMachine(
        ::reportLoadAlreadyUsed,
        { notifyAlreadyUsed() },
        { notifyNotRequested() },
        { notifyLoading() },
    )

    /**
     * SupervisorJob keeps one failed child from cancelling the others; once the scope is cancelled
     * by a destroy path, any coroutine launched on it is cancelled at once.
     */
    val scope = CoroutineScope(SupervisorJob() + dispatchers.default.value)

    init {
        logInfo { "${adType.longName} created for waterfall: $placementId" }
        // Registers the Created viewer event under the service's outputId with no lifecycle id,
        // since nothing has loaded yet.
        notifierService.registerEvent(
            notifierService.outputId,
            null,
            ViewerEvent.Type.Created,
            notifierService.payloadFactory.build()
        )
    }

    // Applies the state transition for the event and runs the block; returns false when the transition is rejected.
    private inline fun transition(event: StateEvent, block: () -> Unit): Boolean {
        val machine = stateMachine.machine
        // With skipValidation set, the state is neither checked nor updated and the block always
        // runs.
        if (!machine.skipValidation) {
            val nextState = machine.state.next(event)
            if (nextState == null) {
                StateMachine.reportInvalidTransition(machine, machine.state, event)
                return false
            }
            machine.state = nextState
        }
        // Because transition is inline, a bare return inside block returns from the calling
        // method; show, handleShowFailed and handleDismissed rely on this to skip their code after
        // the transition.
        block()
        return true
    }

    /**
     * Unlike the not-requested and loading cases, an already-used show is not counted as a failed
     * attempt.
     */
    private fun notifyAlreadyUsed() {
        val error = ShowError.AlreadyUsed
        // Logged with a null load result, so the warning carries no network prefix.
        logShowError(error, null)
        showListener?.onFailedToShow(error)
    }

    private fun notifyNotRequested() {
        // Counts a failed show attempt in the current load's tracker, which later reaches
        // IsReadyStats.
        isReadyTracker?.let { it.failedShowAttempts++ }
        val error = ShowError.NotRequested
        logShowError(error, null)
        showListener?.onFailedToShow(error)
    }

    private fun notifyLoading() {
        isReadyTracker?.let { it.failedShowAttempts++ }
        val error = ShowError.Loading
        logShowError(error, null)
        showListener?.onFailedToShow(error)
    }

    /**
     * Capped means at least one rule matched for this adSpace; the check changes no state.
     */
    fun isAdSpaceCapped(adSpace: String): Boolean {
        val isCapped = decisionEngine.evaluate(adType, adSpace).matchedRules.isNotEmpty()
        logInfo { "isAdSpaceCapped($adSpace) = $isCapped" }
        return isCapped
    }

    /**
     * Ready requires validation skipped or LoadedState, plus adapter readiness when
     * fullscreenCheckAdapterIsReady is on, plus no capping rule matching with a null adSpace.
     */
    fun isReady(): Boolean {
        val machine = stateMachine.machine
        var isReady = machine.skipValidation || machine.state == LoadedState
        if (XMediatorToggles.fullscreenCheckAdapterIsReady) {
            val adapterReady = isShowableReady(currentWaterfall)
            isReady = isReady && adapterReady
        }

        val isReadyAndUncapped = isReady && decisionEngine.evaluate(adType, null).matchedRules.isEmpty()
        // Every call is also recorded in the load's tracker as a true or false answer.
        isReadyTracker?.also { tracker ->
            if (isReadyAndUncapped) tracker.readyTrueCount++ else tracker.readyFalseCount++
            if (tracker.firstIsReadyElapsed == null) {
                tracker.firstIsReadyElapsed =
                    tracker.clock.now().toDuration(DurationUnit.MILLISECONDS) - tracker.startTime
            }
            tracker.lastIsReadyElapsed =
                tracker.clock.now().toDuration(DurationUnit.MILLISECONDS) - tracker.startTime
        }

        return isReadyAndUncapped
    }

    /**
     * A rejected Load transition runs nothing here; the state machine reports it.
     */
    fun load(customProperties: CustomProperties) {
        logInfo { "Called ${adType.longName}#load()" }

        transition(StateEvent.Load) {
            // Starting the stopwatch here lets onWaterfallLoaded record the load time as the user
            // perceives it.
            loadPerceivedStopWatch.startTime = loadPerceivedStopWatch.clock.now()
            notifierService.registerEvent(
                notifierService.outputId,
                null,
                ViewerEvent.Type.Loading,
                notifierService.payloadFactory.build()
            )
            isReadyTracker = IsReadyTracker()
            // The request runs asynchronously; its result reaches onWaterfallLoaded or an error
            // handler from the coroutine.
            scope.launch { loadFromProvider(customProperties) }
        }
    }

    /**
     * If the machine rejects Fill, nothing is stored, no notifier is built and onLoaded is not
     * called.
     */
    private fun onWaterfallLoaded(waterfallLoaded: WaterfallLoaded) {
        adTypeLogger.log(Level.INFO) {
            "${adType.longName} (lid:${waterfallLoaded.loadResult().lifecycle.id}) Loaded - ${waterfallLoaded.loadResult().logInfo()}"
        }

        transition(StateEvent.Fill) {
            currentWaterfall = waterfallLoaded
            val loadResult = waterfallLoaded.loadResult()

            // Unlike the Created and Loading events, this one is registered under the controller's
            // uuid and the load's lifecycle id.
            notifierService.registerEvent(
                uuid,
                loadResult.lifecycle.id,
                ViewerEvent.Type.AdReceivedFromBuffer,
                notifierService.payloadFactory.build(loadResult)
            )

            val clock = adNotifierProvider.clock
            // The notifier shares this load's isReadyTracker, so its stats include the isReady
            // calls made before the fill.
            val notifier = AdNotifier(
                waterfallLoaded,
                adNotifierProvider.notifierService,
                clock,
                isReadyTracker,
                adNotifierProvider.trackingService
            )
            adNotifier = notifier
            // loadPerceivedTime is the time since load() started; fillTimestamp is later used by
            // checkCapping to compute timeSinceFill.
            notifier.loadPerceivedTime = loadPerceivedStopWatch.elapsed()
            notifier.fillTimestamp = clock.now()

            // The listener is called last, so a show made from inside onLoaded already finds the
            // adNotifier and currentWaterfall.
            loadListener?.onLoaded(WaterfallResultMapper.toLoadResult(waterfallLoaded.loadResult()))
        }
    }

    /**
     * Public because the state machine is handed a reference to it.
     */
    fun reportLoadAlreadyUsed() {
        adTypeLogger.log(Level.ERROR) { "Cannot perform load. ${adType.longName} already used." }
        loadListener?.onFailedToLoad(LoadError.AlreadyUsed, null)
    }

    /**
     * Capping is checked before the Show transition, so a capped show leaves the state untouched
     * and the ad can still be shown later.
     */
    fun show(activity: Activity, adSpace: String) {
        logInfo { "Called ${adType.longName}#show() with adSpace: $adSpace" }

        if (checkCapping(adSpace)) return

        val transitioned = transition(StateEvent.Show) {
            this.adSpace = adSpace
            adNotifier?.onShowInvoked(adSpace)
            // A new delay handler per show, so events received during an earlier show don't carry
            // over.
            if (XMediatorToggles.closeDelay) closeDelayHandler = CloseDelayHandler(adType, dispatchers)
            // An adapter that reports not ready at this point is treated like a missing ad and
            // leads to failShow.
            val activeAd = currentWaterfall?.takeIf { isShowableReady(it) }
            if (activeAd != null) {
                val showable = activeAd.adapter()

                // Exactly one recovery mechanism runs: the combined event detector, or the
                // separate show timeout and close recovery.
                if (XMediatorToggles.fullscreenEventMissingRecovery) {
                    startEventDetector(activity, activeAd)
                } else {
                    startShowTimeout(activeAd)
                    startCloseRecovery(activity, activeAd)
                }

                logInfo { "show ${activeAd.loadResult().successLogInfo()}" }
                (showable as? Rewardable)?.setRewardListener(RewardCallback())
                if (showable is Showable) {
                    // The show listener is set before show is launched, so no adapter callback can
                    // arrive without it.
                    showable.setShowListener(AdapterShowCallback(activeAd))
                    // The adapter's show runs as a coroutine on the scope and is kept in showJob
                    // so the destroy paths can cancel it.
                    showJob = scope.launch { showable.show(activity, adSpace) }
                }
                // Returns from show itself, which skips the failShow below.
                return
            }
        }
        // Reached only when the transition was accepted but no ready adapter was found.
        if (transitioned) failShow()
    }

    /**
     * Returns true only when the show has been handled here with a Capped error; false when
     * capping is off, the state is not loaded, or no rule matched, letting show continue.
     */
    fun checkCapping(adSpace: String): Boolean {
        if (XMediatorToggles.isCappingEnabled) {
            val machine = stateMachine.machine
            // Outside the loaded state, capping is not checked, so the state machine reports the
            // real reason the show cannot run.
            if (machine.skipValidation || machine.state == LoadedState) {
                val capped = decisionEngine.evaluate(adType, adSpace)
                if (capped.matchedRules.isEmpty()) return false
                logInfo { "Ad capped by rules: ${capped.matchedRules}" }
                val error = ShowError.Capped(capped.matchedRules.firstOrNull() ?: "unknown")
                adNotifier?.let { notifier ->
                    val fillTimestamp = notifier.fillTimestamp
                    // The impression error is tracked only for an ad that has filled. The listener
                    // below is notified even when there is no adNotifier or fill time.
                    if (fillTimestamp != null) {
                        // For example, a fill at 10000 and a now of 12500 give a timeSinceFill of
                        // 2500.
                        notifier.timeSinceFill = notifier.clock.now() - fillTimestamp
                        val notifierService = notifier.notifierService
                        // Enriched with the impression info the notifier holds, so the error
                        // report matches what impressions would send.
                        val loadResult = notifier.waterfallLoaded.loadResult()
                            .withImpressionInfo(notifier.impressionInfo)
                        val tracker = notifier.isReadyTracker
                        // Stats are left null when the notifier has no tracker.
                        val stats = tracker?.let {
                            IsReadyStats(
                                it.readyTrueCount,
                                it.readyFalseCount,
                                it.failedShowAttempts,
                                it.firstIsReadyElapsed,
                                it.lastIsReadyElapsed
                            )
                        }
                        // Carries the Capped error, so this impression error can be told apart
                        // from a real show failure.
                        val metrics = ShowMetrics(
                            notifier.timeToShow,
                            notifier.timeSinceFill,
                            showError = error,
                            loadPerceivedTime = notifier.loadPerceivedTime
                        )
                        // Sends the impression error asynchronously and also records it as a
                        // tracked event.
                        notifierService.launchNotification(TrackingEvent.ImpressionError) {
                            notifierService.sendImpressionError(loadResult, metrics, stats, adSpace)
                        }
                        notifierService.trackEvent(TrackingEvent.ImpressionError, loadResult, metrics)
                    }
                }
                // No transition happens here, so the controller stays in its current state.
                showListener?.onFailedToShow(error)
                return true
            }
        }
        return false
    }

    /**
     * NoLongerAvailable goes to both the notifier and the listener; resources are released only
     * when the machine accepts the failure.
     */
    fun failShow() {
        val transitioned = transition(StateEvent.FailedToShow) {
            adNotifier?.onShowError(ShowError.NoLongerAvailable)
            showListener?.onFailedToShow(ShowError.NoLongerAvailable)
        }
        if (transitioned) destroyResources()
    }

    fun destroy() {
        logInfo { "Called ${adType.longName}#destroy()" }
        transition(StateEvent.Destroy) {
            // Passes the current load result, or null when nothing has filled.
            notifierService.destroyed(currentWaterfall?.loadResult())
            destroyResources()
        }
    }

    /**
     * Cancels pending load and show coroutines and stops every watcher. The adapter's listeners
     * are detached before it is destroyed, so late adapter callbacks no longer reach this
     * controller.
     */
    fun destroyResources() {
        scope.cancel()
        closeDelayHandler?.let { handler ->
            handler.delayJob?.cancel()
            handler.delayJob = null
            handler.pendingDismiss = null
            handler.receivedEvents.clear()
            handler.scope.cancel()
        }
        timeoutHandler?.stop()
        closeDetector?.stop()
        eventDetector?.stop()
        logInfo { "destroy ${currentWaterfall?.loadResult()?.successLogInfo()}" }
        currentWaterfall?.loadable()?.let { loadable ->
            (loadable as? Rewardable)?.setRewardListener(null)
            (loadable as? Showable)?.setShowListener(null)
            loadable.setLoadListener(null)
        }
        currentWaterfall?.loadable()?.destroy()
        showJob?.cancel()
    }

    /**
     * Does the same as destroyResources except that the adapter is not destroyed; used after a
     * show failure that must not self-destroy.
     */
    fun releaseShowResources() {
        scope.cancel()
        closeDelayHandler?.let { handler ->
            handler.delayJob?.cancel()
            handler.delayJob = null
            handler.pendingDismiss = null
            handler.receivedEvents.clear()
            handler.scope.cancel()
        }
        timeoutHandler?.stop()
        closeDetector?.stop()
        eventDetector?.stop()
        currentWaterfall?.loadable()?.let { loadable ->
            (loadable as? Rewardable)?.setRewardListener(null)
            (loadable as? Showable)?.setShowListener(null)
            loadable.setLoadListener(null)
        }
        showJob?.cancel()
    }

    /**
     * Toggles pick the outcome: full show failure, destroying only when the destroy toggle is on;
     * tracking of the timeout error only; or, with neither, just the warning.
     */
    fun handleShowTimeout(activeAd: WaterfallLoaded) {
        adTypeLogger.log(Level.WARN) {
            "${adType.longName} (lid:${activeAd.loadResult().lifecycle.id}) Detected missing show"
        }
        with(XMediatorToggles) {
            if (isFullscreenShowTimeoutBehaviorEnabled) {
                handleShowFailed(
                    activeAd = activeAd,
                    error = FullscreenErrors.showTimeout,
                    selfDestroy = isFullscreenShowTimeoutDestroyEnabled
                )
            } else if (isFullscreenShowTimeoutOnlyTrackEnabled) {
                adNotifier?.onShowError(FullscreenErrors.showTimeout)
            }
        }
    }

    /**
     * Toggles pick between a forced dismissal that goes through the state machine, tracking a
     * forced close only, or just the warning.
     */
    fun handleCloseTimeout(activeAd: WaterfallLoaded) {
        adTypeLogger.log(Level.WARN) {
            "${adType.longName} (lid:${activeAd.loadResult().lifecycle.id}) Detected missing close"
        }
        with(XMediatorToggles) {
            if (isFullscreenCloseRecoveryBehavior) {
                handleDismissed(activeAd = activeAd, forced = true)
            } else if (isFullscreenCloseRecoveryOnlyTrack) {
                adNotifier?.onClose(forced = true)
            }
        }
    }

    fun startShowTimeout(activeAd: WaterfallLoaded) {
        // When the toggle is off, no timer is started and a missing show goes undetected.
        if (XMediatorToggles.fullscreenShowTimeoutHandler) {
            val timeoutTag = "(${adType.value} - ${activeAd.loadResult().successLogInfo()})"
            // Uses the same threshold as the event detector; see delayFor.
            val delay = delayFor(activeAd.loadResult())
            val handler = ShowTimeoutHandler(timeoutTag, delay, dispatchers)
            timeoutHandler = handler
            handler.start { handleShowTimeout(activeAd) }
        }
    }

    fun startCloseRecovery(activity: Activity, activeAd: WaterfallLoaded) {
        if (XMediatorToggles.fullscreenCloseRecovery) {
            val timeoutTag = "(${adType.value} - ${activeAd.loadResult().successLogInfo()})"
            val configuration = viewabilityConfigurationService.getViewabilityConfig(
                adType,
                activeAd.loadResult().getMediationKey(),
                activeAd.loadResult().getAdNetwork()
            )
            // A network delay from the viewability configuration takes precedence over the
            // per-network toggle value.
            val networkDelay = configuration?.networkDelay
                ?: XMediatorToggles.getFullscreenCloseDetectorDelay(activeAd.loadResult().getNetworkName())
            val detector = CloseDetector(timeoutTag, networkDelay, dispatchers)
            closeDetector = detector
            detector.activity = activity
            detector.onCloseDetected = { handleCloseTimeout(activeAd) }
            // Reset before polling starts, so only a close received during this show counts.
            detector.closeReceived = false
            val poller = ActivityPoller(
                tag = timeoutTag,
                activity = activity,
                dispatchers = dispatchers,
                maxTimeout = networkDelay,
                category = CloseDetector.LOG_CATEGORY
            )
            detector.poller = poller
            // The poller checks the activity until networkDelay runs out and passes each poll to
            // the detector.
            poller.start(detector::onPoll)
        }
    }

    /**
     * Combines missing-show and missing-close detection in one detector: delay bounds the minimum
     * retention time and networkDelay the maximum timeout.
     */
    fun startEventDetector(
        activity: Activity,
        activeAd: WaterfallLoaded
    ) {
        val timeoutTag = "(${adType.value} - ${activeAd.loadResult().successLogInfo()})"
        val delay = delayFor(activeAd.loadResult())
        val configuration = viewabilityConfigurationService.getViewabilityConfig(
            adType,
            activeAd.loadResult().getMediationKey(),
            activeAd.loadResult().getAdNetwork()
        )
        val networkDelay = configuration?.networkDelay
            ?: XMediatorToggles.getFullscreenCloseDetectorDelay(activeAd.loadResult().getNetworkName())
        val detector = FullscreenEventDetector(timeoutTag, delay, networkDelay, dispatchers)
        eventDetector = detector
        detector.activity = activity
        detector.onMissingShowDetected = { handleShowTimeout(activeAd) }
        detector.onMissingCloseDetected = { handleCloseTimeout(activeAd) }
        // All three flags are reset so that events from an earlier show cannot satisfy this one.
        detector.showReceived = false
        detector.closeReceived = false
        detector.dismissReceived = false
        val poller = ActivityPoller(
            tag = timeoutTag,
            activity = activity,
            dispatchers = dispatchers,
            minRetentionTime = delay,
            maxTimeout = networkDelay,
            category = FullscreenEventDetector.LOG_CATEGORY
        )
        detector.poller = poller
        // shouldPoll lets the detector decide whether each poll goes ahead; onPoll handles the
        // result.
        poller.start(detector::shouldPoll, detector::onPoll)
    }

    private suspend fun loadFromProvider(customProperties: CustomProperties) {
        // Each waterfall error type maps to its own load-failure handler; a success goes to
        // onWaterfallLoaded.
        when (val result = adProviderService.getWaterfall(AdRequest(placementId, customProperties))) {
            is Either.Success -> onWaterfallLoaded(result.value)
            is Either.Error -> when (val error = result.error) {
                is WaterfallError.PlacementDisabled -> handleLoadError(LoadError.PlacementDisabled)
                is WaterfallError.AppDisabled -> handleLoadError(LoadError.AppDisabled)
                is WaterfallError.NoFill -> handleNoFill(error.loadResult)
                is WaterfallError.RequestFailed -> handleHttpError(error.httpError)
            }
        }
    }

    /**
     * Adapter failures pass selfDestroy true, while show timeouts take it from a toggle.
     */
    fun handleShowFailed(
        activeAd: WaterfallLoaded,
        error: ShowError.ShowFailed,
        selfDestroy: Boolean
    ) {
        val transitioned = transition(StateEvent.FailedToShow) {
            adNotifier?.onShowError(error)
            logShowError(error, activeAd.loadResult())
            showListener?.onFailedToShow(error)
            // The placement's ad is consumed whether or not the controller destroys itself.
            adProviderService.consume(activeAd.loadResult().placementId)
            if (selfDestroy) {
                destroyResources()
                // Returns from handleShowFailed, which skips releaseShowResources once
                // destroyResources has already run.
                return
            }
        }
        // Runs only when the machine accepted the failure and selfDestroy was false.
        if (transitioned) releaseShowResources()
    }

    /**
     * forced is null for a dismissal from the adapter and true for one forced by close recovery.
     */
    fun handleDismissed(
        activeAd: WaterfallLoaded,
        forced: Boolean?
    ) {
        logInfo {
            "(lid:${activeAd.loadResult().lifecycle.id}) Received showListener#onDismissed " +
                (forced?.let { "closeForced: $it" } ?: "")
        }

        transition(StateEvent.Dismissed) {
            adNotifier?.onClose(forced = forced)
            showListener?.onDismissed()
            adProviderService.consume(activeAd.loadResult().placementId)
            // An interstitial is torn down completely; other types only drop the adapter's load
            // and show listeners and keep the adapter.
            if (adType == AdType.INTERSTITIAL) {
                destroyResources()
                return
            }
            activeAd.loadable().setLoadListener(null)
            (activeAd.loadable() as? Showable)?.setShowListener(null)
        }
    }

    /**
     * Both request-level failures reach the listener with a null load result.
     */
    fun handleLoadError(loadError: LoadError) {
        adTypeLogger.log(Level.INFO) { "${adType.longName} Load Failed - Error: ${loadError.message}" }
        transition(StateEvent.RequestFailed) {
            loadListener?.onFailedToLoad(loadError, null)
        }
    }

    fun handleHttpError(httpError: HttpError) {
        adTypeLogger.log(Level.INFO) { "${adType.longName} Request Failed - Http error: ${httpError.message}" }
        transition(StateEvent.RequestFailed) {
            loadListener?.onFailedToLoad(LoadError.RequestFailed(httpError), null)
        }
    }

    fun handleNoFill(noFill: WaterfallResult) {
        adTypeLogger.log(Level.INFO) { "${adType.longName} (lid:${noFill.lifecycle.id}) No Fill" }
        transition(StateEvent.NoFill) {
            // No fill is the only load failure that reports a mapped load result alongside the
            // error.
            loadListener?.onFailedToLoad(LoadError.NoFill, WaterfallResultMapper.toLoadResult(noFill))
        }
    }

    fun isShowableReady(activeAd: WaterfallLoaded?): Boolean {
        // A missing waterfall or an adapter that is not Showable counts as not ready.
        val showable = activeAd?.loadable() as? Showable
        return if (showable != null) {
            val readiness = showable.isReady
            adTypeLogger.log(Level.DEBUG) { "isReady = $readiness" }
            readiness
        } else {
            adTypeLogger.log(Level.DEBUG) { "isReady false for loadable null" }
            false
        }
    }

    fun logShowError(error: ShowError, loadResult: WaterfallResult?) {
        // The prefix is built only when a load result with a network instance is given; a null
        // subNetwork prints "-".
        val adNameAndNetwork = loadResult?.networkInstance()?.let { instance ->
            "(lid:${loadResult.lifecycle.id}) Network: ${instance.network.name} - SubNetwork: ${instance.subNetwork ?: "-"} "
        } ?: ""
        adTypeLogger.log(Level.WARN) { describeShowFailure(error, adNameAndNetwork) }
    }

    private fun describeShowFailure(error: ShowError, adNameAndNetwork: String): String = when (error) {
        is ShowError.ShowFailed -> buildString {
            // The prefix is added only when it is not blank, so a failure logged without a load
            // result starts with the ad type.
            if (adNameAndNetwork.isNotBlank()) {
                append(adNameAndNetwork)
            }
            append("${adType.longName} show failed.")
            // The adapter code is printed as an Int.
            error.adapterCode?.let { append(" Adapter code ${it.toInt()}.") }
            error.errorName?.let { append(" Adapter error name $it.") }
        }
        is ShowError.NotRequested -> "Cannot perform show. ${adType.longName} not requested."
        is ShowError.Loading -> "Cannot perform show. ${adType.longName} is loading."
        ShowError.AlreadyUsed -> "Cannot perform show. $adNameAndNetwork ${adType.longName} already used."
        ShowError.NoLongerAvailable ->
            "Cannot perform show. $adNameAndNetwork ${adType.longName} no longer available."
        is ShowError.Capped -> "Cannot perform show. Capped by rule: ${error.ruleId}"
    }

    /**
     * The threshold comes from the viewability configuration first, then from the waterfall's own
     * config, then from 3000; with no configuration and a waterfall delay of 5000, 5000 is
     * returned.
     */
    fun delayFor(waterfall: WaterfallResult): Long {
        val override = viewabilityConfigurationService.getViewabilityConfig(
            adType,
            waterfall.getMediationKey(),
            waterfall.getAdNetwork()
        )
        if (override != null) {
            adTypeLogger.log(Level.DEBUG) { "$adType #viewErrorThreshold from init ${override.delay}" }
            return override.delay
        }
        adTypeLogger.log(Level.DEBUG) { "$adType #viewErrorThreshold ${waterfall.viewabilityConfig?.delay}" }
        return waterfall.viewabilityConfig?.delay ?: 3000L
    }

    private fun logInfo(message: () -> String) {
        adTypeLogger.log(Level.INFO, message)
    }

    /**
     * Bound to the waterfall that was shown. Each callback first forwards its event to whichever
     * watchers exist, then updates tracking and the public listeners.
     */
    inner class AdapterShowCallback(val waterfallLoaded: WaterfallLoaded) : AdapterShowListener {
        override fun onShowed() {
            logInfo { "(lid:${waterfallLoaded.loadResult().lifecycle.id}) Received showListener#onShowed" }
            timeoutHandler?.onEvent(ShowTimeoutHandler.Event.SHOW)
            closeDetector?.onEvent(ShowTimeoutHandler.Event.SHOW)
            eventDetector?.onEvent(ShowTimeoutHandler.Event.SHOW)
            // timeToShow is set only on the first onShowed and measured from showInvokedTimestamp.
            adNotifier?.let { notifier ->
                if (notifier.timeToShow == null) {
                    notifier.timeToShow = notifier.clock.now() - notifier.showInvokedTimestamp
                }
            }
            showListener?.onShowed()

            val networkName = waterfallLoaded.loadResult().getNetworkName()
            // With network SDK impression tracking off for this network, onShowed records the
            // impression; with it on, onNetworkImpression does. For any one network, only one of
            // the two paths records.
            if (XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(networkName).not()) {
                recordImpression(waterfallLoaded.loadResult(), null)
            }
        }

        override fun onNetworkImpression(info: AdapterImpressionInfo) {
            timeoutHandler?.onEvent(ShowTimeoutHandler.Event.IMPRESSION)
            closeDetector?.onEvent(ShowTimeoutHandler.Event.IMPRESSION)
            eventDetector?.onEvent(ShowTimeoutHandler.Event.IMPRESSION)
            handleNetworkImpression(info)
        }

        override fun onNetworkImpression() {
            timeoutHandler?.onEvent(ShowTimeoutHandler.Event.IMPRESSION)
            closeDetector?.onEvent(ShowTimeoutHandler.Event.IMPRESSION)
            eventDetector?.onEvent(ShowTimeoutHandler.Event.IMPRESSION)
            handleNetworkImpression(null)
        }

        private fun handleNetworkImpression(impressionInfo: AdapterImpressionInfo?) {
            logInfo {
                "(lid:${waterfallLoaded.loadResult().lifecycle.id}) Received showListener#onNetworkImpression - " +
                    waterfallLoaded.loadResult().logInfo()
            }
            val networkName = waterfallLoaded.loadResult().getNetworkName()
            if (XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(networkName)) {
                recordImpression(waterfallLoaded.loadResult(), impressionInfo)
            }
        }

        override fun onDismissed() {
            timeoutHandler?.onEvent(ShowTimeoutHandler.Event.DISMISS)
            closeDetector?.onEvent(ShowTimeoutHandler.Event.DISMISS)
            eventDetector?.onEvent(ShowTimeoutHandler.Event.DISMISS)
            // With a delay handler, the dismissal is handed to it and handleDismissed runs when
            // the handler releases it.
            val handler = closeDelayHandler
            if (handler != null) {
                handler.onDismiss(waterfallLoaded.loadResult().instance) { handleDismissed(waterfallLoaded, null) }
            } else {
                handleDismissed(waterfallLoaded, null)
            }
        }

        override fun onFailedToShow(adapterShowError: AdapterShowError) {
            logInfo { "(lid:${waterfallLoaded.loadResult().lifecycle.id}) Received showListener#onFailedToShow" }
            timeoutHandler?.onEvent(ShowTimeoutHandler.Event.FAIL_SHOW)
            closeDetector?.onEvent(ShowTimeoutHandler.Event.FAIL_SHOW)
            eventDetector?.onEvent(ShowTimeoutHandler.Event.FAIL_SHOW)
            // Adapter show failures always self-destroy.
            when (adapterShowError) {
                is AdapterShowError.ShowFailed -> {
                    handleShowFailed(
                        activeAd = waterfallLoaded,
                        error = ShowError.ShowFailed(
                            adapterShowError.adapterCode,
                            adapterShowError.errorName
                        ),
                        selfDestroy = true
                    )
                }
            }
        }

        override fun onClicked() {
            // Click events are forwarded to the show timeout and the event detector, then tracked
            // and passed to the listener.
            logInfo { "(lid:${waterfallLoaded.loadResult().lifecycle.id}) Received showListener#onClicked" }
            timeoutHandler?.onEvent(ShowTimeoutHandler.Event.CLICK)
            eventDetector?.onEvent(ShowTimeoutHandler.Event.CLICK)
            adNotifier?.onClick()
            showListener?.onClicked()
        }

        /**
         * The impression reaches the listener only when ImpressionData.from returns data; a null
         * result is only logged as a warning.
         */
        fun recordImpression(
            waterfall: WaterfallResult,
            impressionInfo: AdapterImpressionInfo?
        ) {
            // Without an adNotifier, a random UUID is used as the impression id.
            val impressionId = adNotifier?.onImpression(impressionInfo) ?: generateImpressionId(waterfall)

            // Carries the adSpace stored by show, which is null if no show set it.
            val impressionData = ImpressionData.from(
                impressionId,
                WaterfallResultMapper.toLoadResult(waterfall.withImpressionInfo(impressionInfo)),
                waterfall.placementId,
                adSpace,
            )

            logMissingTrackers(impressionData, waterfall)
            if (impressionData != null) {
                showListener?.onImpression(impressionData)
            }
            // Dispatched after the impression is reported, so a held dismissal follows it.
            // receivedEvents.add is true only the first time. The held dismissal is dispatched
            // only if one is pending and every required event has arrived, or none are required.
            // For example, with Impression and EarnedReward required, it waits for the second of
            // the two.
            closeDelayHandler?.let { handler ->
                if (handler.receivedEvents.add(TrackingEvent.Impression) && handler.pendingDismiss != null &&
                    (handler.requiredEvents.isEmpty() || handler.receivedEvents.containsAll(handler.requiredEvents))
                ) {
                    handler.dispatchDismiss()
                }
            }
        }

        /**
         * Used only when there is no adNotifier to provide an impression id.
         */
        fun generateImpressionId(
            waterfall: WaterfallResult
        ): String {
            val uuid = UUID.randomUUID().toString()
            adTypeLogger.log(Level.WARN) { "${waterfall.logInfo()} tracked its impression $uuid without an adNotifier" }
            return uuid
        }

        /**
         * Each missing item is checked on its own, and each gives a separate warning without
         * changing any flow.
         */
        fun logMissingTrackers(
            impressionData: ImpressionData?,
            waterfall: WaterfallResult
        ) {
            if (adNotifier == null) XMediatorLogger.warning(logCategory) {
                "($uuid) placementId: ${waterfall.placementId} adSpace: $adSpace -- AdNotifier is null"
            }
            if (impressionData == null) XMediatorLogger.warning(logCategory) {
                "($uuid) placementId: ${waterfall.placementId} adSpace: $adSpace -- impressionData is null"
            }
            if (showListener == null) XMediatorLogger.warning(logCategory) {
                "($uuid) placementId: ${waterfall.placementId} adSpace: $adSpace -- showListener is null"
            }
        }
    }

    /**
     * Installed by show only on Rewardable adapters.
     */
    inner class RewardCallback : RewardListener {
        override fun onEarnReward() {
            logInfo { "Received rewardListener#onEarnReward" }
            timeoutHandler?.onEvent(ShowTimeoutHandler.Event.EARN_REWARD)
            eventDetector?.onEvent(ShowTimeoutHandler.Event.EARN_REWARD)
            // Tracking is skipped without a notifier, but the public reward listener is still
            // called.
            adNotifier?.let { notifier ->
                val notifierService = notifier.notifierService
                val loadResult = notifier.waterfallLoaded.loadResult()
                    .withImpressionInfo(notifier.impressionInfo)
                // Uses the adSpace stored in the notifier rather than the controller's field.
                val notifiedAdSpace = notifier.adSpace
                // Unlike the capping metrics, these carry no show error.
                val metrics = ShowMetrics(
                    notifier.timeToShow,
                    notifier.timeSinceFill,
                    loadPerceivedTime = notifier.loadPerceivedTime
                )
                notifierService.launchNotification(TrackingEvent.EarnedReward) {
                    notifierService.sendEarnedReward(loadResult, metrics, notifiedAdSpace)
                }
                notifierService.trackEvent(TrackingEvent.EarnedReward, loadResult, metrics)
            }
            rewardListener?.onEarnedReward()
            // Same release rule as in recordImpression, with EarnedReward as the arriving event.
            closeDelayHandler?.let { handler ->
                if (handler.receivedEvents.add(TrackingEvent.EarnedReward) && handler.pendingDismiss != null &&
                    (handler.requiredEvents.isEmpty() || handler.receivedEvents.containsAll(handler.requiredEvents))
                ) {
                    handler.dispatchDismiss()
                }
            }
        }
    }
}
