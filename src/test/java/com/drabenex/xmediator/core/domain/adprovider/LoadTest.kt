/*
 * Holds the load helper shared by several test classes. The tests check how the server's answers
 * to a rewarded load reach the load listener: a fill, no fill, a disabled placement, an HTTP
 * error, and a placement served from the ad repository.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.Recorder
import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Loads a rewarded ad through the module's controller and returns what its load listener got. */
fun load(placementId: String): List<String> {
    val recorder = Recorder()
    // A new Recorder and controller per call keep callbacks from earlier loads out of the returned
    // list.
    XMediatorModule.createFullscreenAd(AdType.REWARDED, placementId).apply { loadListener = recorder }.load(CustomProperties())
    // Waits for the first callback only and returns the live list, so the single-element
    // assertions also catch a second callback that arrives before the comparison.
    TestSdk.await { recorder.calls.isNotEmpty() }
    return recorder.calls
}

@RunWith(RobolectricTestRunner::class)
class LoadTest {
    @Before
    fun setUp() {
        TestSdk.start()
    }

    @Test
    fun theFirstInstanceThatFillsWins() {
        // "b" is the instance id carried by the load result.
        assertEquals(listOf("loaded:b"), load("rewarded-main"))
    }

    @Test
    fun theServersRefusalsAndFailuresReachTheLoadListener() {
        assertEquals(listOf("loadFailed:NoFill"), load("rewarded-nofill"))
        assertEquals(listOf("loadFailed:PlacementDisabled"), load("rewarded-disabled"))
        assertTrue(load("rewarded-error").single().startsWith("loadFailed:RequestFailed(httpError=HttpError(code=500"))
    }

    @Test
    fun aPlacementOfTheAdRepositoryIsServedFromIt() {
        assertEquals(listOf("loaded:r"), load("rewarded-cached"))
    }
}
