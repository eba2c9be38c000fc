/*
 * Tests a rewarded FullscreenAdController built by the module, with one Recorder as its load, show
 * and reward listener. Each test loads through the stubnet adapter, whose static flags make the
 * next show fail, stay silent, or report the reward after dismissal. The tests then check the
 * recorded event sequence for a full show, a failing adapter, a dismissal held under closeDelay,
 * and the show-timeout and close-recovery toggles. Toggles are global, so each test that sets them
 * restores them in finally.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.Recorder
import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.rewarded.states.DestroyedState
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.mediation.stubnet.StubnetAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.reflect.KMutableProperty0

@RunWith(RobolectricTestRunner::class)
class FullscreenAdControllerTest {
    /**
     * JUnit creates a new instance of the test class per test, so each test starts with an empty
     * recorder.
     */
    private val recorder = Recorder()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = TestSdk.start()
    }

    private fun controller() = XMediatorModule.createFullscreenAd(AdType.REWARDED, "rewarded-main").apply {
        loadListener = recorder
        showListener = recorder
        rewardListener = recorder
    }

    private fun FullscreenAdController.loaded() = apply {
        load(CustomProperties())
        // Waits for "loaded:b" rather than for any callback, so an earlier entry such as a failed
        // show does not end the wait.
        TestSdk.await { "loaded:b" in recorder.calls }
    }

    @Test
    fun aLoadedAdShowsOnceReportingEveryEventAndIsDestroyed() {
        val controller = controller()
        // This show comes before any load, so the first entry is showFailed:NotRequested.
        controller.show(activity, "menu")
        controller.loaded()
        assertTrue(controller.isReady())

        controller.show(activity, "menu")
        TestSdk.await { "dismissed" in recorder.calls }
        // A third show after the dismissal fails with AlreadyUsed and leaves the ad not ready.
        controller.show(activity, "menu")
        assertEquals(
            listOf("showFailed:NotRequested", "loaded:b", "showed", "impression:menu", "reward", "clicked", "dismissed", "showFailed:AlreadyUsed"),
            recorder.calls
        )
        // The impression id is generated per impression, so it is copied from the received data
        // and only the other four fields are really checked.
        assertEquals(ImpressionData(recorder.impression!!.impressionId, "rewarded-main", "menu", "stubnet", 0.002), recorder.impression)
        assertFalse(controller.isReady())

        controller.destroy()
        assertEquals(DestroyedState, controller.stateMachine.machine.state)
    }

    @Test
    fun anAdapterThatFailsItsShowFailsTheShow() {
        val controller = controller().loaded()
        StubnetAdapter.failNextShow = true
        controller.show(activity, "menu")
        // Two entries: "loaded:b" from the load, then the show failure.
        TestSdk.await { recorder.calls.size == 2 }
        assertEquals("showFailed:ShowFailed(adapterCode=1, errorName=stub_failure)", recorder.calls[1])
    }

    @Test
    fun withTheCloseDelayOnADismissalHeldForALateRewardFollowsIt() {
        XMediatorToggles.closeDelay = true
        try {
            val controller = controller().loaded()
            StubnetAdapter.rewardAfterDismissNextShow = true
            controller.show(activity, "menu")
            TestSdk.await { "dismissed" in recorder.calls }
            // With the delay on, the dismissal waits for the reward the adapter reports after it,
            // so reward comes before dismissed.
            assertEquals(listOf("clicked", "reward", "dismissed"), recorder.calls.takeLast(3))
        } finally {
            XMediatorToggles.closeDelay = false
        }
    }

    /** Shows an ad whose adapter reports nothing, with [toggles] set, and returns the one callback that follows. */
    private fun showSilently(vararg toggles: Pair<KMutableProperty0<Boolean>, Boolean>): String {
        // Saves each toggle's current value so that finally can put it back.
        val before = toggles.map { (toggle, _) -> toggle.get() }
        toggles.forEach { (toggle, value) -> toggle.set(value) }
        try {
            recorder.calls.clear()
            val controller = controller().loaded()
            StubnetAdapter.silentNextShow = true
            controller.show(activity, "menu")
            // idleFor advances the main looper's clock by 100 ms on each pass, which lets delayed
            // timeout tasks fire that a plain idle would leave waiting.
            TestSdk.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); recorder.calls.size == 2 }
            return recorder.calls[1]
        } finally {
            // zip pairs each toggle with the value saved for it, in the same order.
            toggles.zip(before).forEach { (toggle, value) -> toggle.first.set(value) }
        }
    }

    @Test
    fun aMissingShowOrCloseIsDetectedWhenItsToggleIsOn() {
        val timeout = "showFailed:ShowFailed(adapterCode=null, errorName=show_timeout)"
        // With the show timeout on, the silent show ends in a show_timeout failure; adding
        // event-missing recovery does not change that result.
        assertEquals(timeout, showSilently(XMediatorToggles::isFullscreenShowTimeoutBehaviorEnabled to true))
        assertEquals(
            timeout,
            showSilently(XMediatorToggles::fullscreenEventMissingRecovery to true, XMediatorToggles::isFullscreenShowTimeoutBehaviorEnabled to true)
        )
        // With close recovery on and the show timeout handler off, the silent show ends in a
        // dismissal instead.
        assertEquals(
            "dismissed",
            showSilently(
                XMediatorToggles::fullscreenCloseRecovery to true,
                XMediatorToggles::isFullscreenCloseRecoveryBehavior to true,
                XMediatorToggles::fullscreenShowTimeoutHandler to false,
            )
        )
    }
}
