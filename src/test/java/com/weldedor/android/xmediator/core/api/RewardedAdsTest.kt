/*
 * Robolectric tests of rewarded ads driven through XMediator.rewarded, checking the callbacks a
 * Recorder collects as strings such as "loaded:rewarded-main". Before each test, TestSdk.start
 * supplies the Activity that show needs, and the recorder is registered as a listener. After each
 * test the recorder is removed and both global toggles that a test may switch on are reset to
 * false, so later tests start without them. Asynchronous results are awaited through the recorded
 * calls before asserting.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.Recorder
import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.api.XMediator
import com.drabenex.xmediator.core.utils.XMediatorToggles
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first test needs nothing loaded yet
class RewardedAdsTest {
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty recorder.
     */
    private val recorder = Recorder()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = TestSdk.start()
        XMediator.rewarded.addListener(recorder)
    }

    @After
    fun tearDown() {
        XMediator.rewarded.removeListener(recorder)
        XMediatorToggles.isSimplifiedAdRepoWorkaroundEnabled = false
        XMediatorToggles.isResendLoadCallbackEnabled = false
    }

    @Test
    fun loadedAdShowsAndEveryCallbackCarriesItsPlacement() {
        XMediator.rewarded.load("rewarded-main")
        TestSdk.await { "loaded:rewarded-main" in recorder.calls }
        assertTrue(XMediator.rewarded.isReady("rewarded-main"))

        XMediator.rewarded.show("rewarded-main", activity, "menu")
        TestSdk.await { "dismissed:rewarded-main" in recorder.calls }
        assertEquals(
            listOf("loaded", "showed", "impression:menu", "reward", "clicked", "dismissed").map {
                if (it.contains(':')) it else "$it:rewarded-main"
            },
            recorder.calls
        )
        assertEquals("stubnet", recorder.impression!!.networkName)
        assertEquals(0.002, recorder.impression!!.revenue, 1e-9)
    }

    @Test
    fun aShowWithoutPlacementBeforeAnyLoadFailsAsNotRequested() {
        XMediator.rewarded.show(activity)
        assertEquals(listOf("showFailed::NotRequested"), recorder.calls)
    }

    @Test
    fun eagerLoadingLoadsTheConfiguredRewardedPlacementsInstead() {
        XMediatorToggles.isSimplifiedAdRepoWorkaroundEnabled = true
        XMediator.rewarded.load("rewarded-main")
        TestSdk.await { "loaded:rewarded-cached" in recorder.calls }
        assertEquals(listOf("loaded:rewarded-cached"), recorder.calls)
    }

    @Test
    fun repeatedLoadResendsTheHeldResultWhenTheToggleIsOn() {
        XMediator.rewarded.load("rewarded-main")
        TestSdk.await { "loaded:rewarded-main" in recorder.calls }
        XMediator.rewarded.load("rewarded-main")
        XMediatorToggles.isResendLoadCallbackEnabled = true
        XMediator.rewarded.load("rewarded-main")
        // This is asserted without awaiting, so the resent callback must be recorded before load
        // returns. The second load, made while the toggle is still off, adds nothing.
        assertEquals(listOf("loaded:rewarded-main", "loaded:rewarded-main"), recorder.calls)
    }
}
