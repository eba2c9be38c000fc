package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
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

@RunWith(RobolectricTestRunner::class)
class FullscreenAdControllerTest {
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
        TestSdk.await { "loaded:b" in recorder.calls }
    }

    @Test
    fun aLoadedAdShowsOnceReportingEveryEventAndIsDestroyed() {
        val controller = controller()
        controller.show(activity, "menu")
        controller.loaded()
        assertTrue(controller.isReady())

        controller.show(activity, "menu")
        TestSdk.await { "dismissed" in recorder.calls }
        controller.show(activity, "menu")
        assertEquals(
            listOf("showFailed:NotRequested", "loaded:b", "showed", "impression:menu", "reward", "clicked", "dismissed", "showFailed:AlreadyUsed"),
            recorder.calls
        )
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
        TestSdk.await { recorder.calls.size == 2 }
        assertEquals("showFailed:ShowFailed(adapterCode=1, errorName=stub_failure)", recorder.calls[1])
    }

    @Test
    fun aShowThatReportsNothingTimesOut() {
        XMediatorToggles.isFullscreenShowTimeoutBehaviorEnabled = true
        try {
            val controller = controller().loaded()
            StubnetAdapter.silentNextShow = true
            controller.show(activity, "menu")
            TestSdk.await { recorder.calls.size == 2 }
            assertEquals("showFailed:ShowFailed(adapterCode=null, errorName=show_timeout)", recorder.calls[1])
        } finally {
            XMediatorToggles.isFullscreenShowTimeoutBehaviorEnabled = false
        }
    }
}
