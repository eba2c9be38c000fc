/*
 * Shows one rewarded ad through the module with the tracking event filter set. It then waits until
 * the stub server has received the expected events for that ad's lifecycle, and checks that no
 * others arrived and which event viewer entries were recorded under the controller's uuid. With no
 * filter, all six events of a shown ad reach the server; a list filter keeps only the events it
 * names.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.Recorder
import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.SdkConfiguration
import com.drabenex.xmediator.core.infrastructure.repositories.TrackingSettings.EventFilterSettings
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent.Type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdEventTrackerTest {
    /** Shows one rewarded ad (tracking [rewardedEvents] only, when given) and checks which of its events reach the server. */
    private fun assertShownAdSends(expected: Set<String>, rewardedEvents: List<String>? = null) {
        val activity = TestSdk.start()
        // rewarded = null applies no filter, while a list names the only rewarded events that are
        // sent.
        SdkConfiguration.tracking = SdkConfiguration.tracking.copy(eventFilterSettings = EventFilterSettings(rewarded = rewardedEvents))
        val recorder = Recorder()
        val controller = XMediatorModule.createFullscreenAd(AdType.REWARDED, "rewarded-main").apply {
            loadListener = recorder
            showListener = recorder
            load(CustomProperties())
            TestSdk.await { isReady() }
            show(activity, "menu")
        }
        // The lifecycle id separates this ad's events from those of other loads sent to the same
        // server.
        val lifecycleId = controller.currentWaterfall!!.loadResult().lifecycle.id
        val events = { TestSdk.server.events.filter { it["lifecycleId"] == lifecycleId }.map { it["event"] } }
        TestSdk.await { events().containsAll(expected) }
        // Comparing sets after containsAll fails the test if any event outside expected was sent.
        assertEquals(expected, events().toSet())
        assertEquals(
            listOf(Type.Created, Type.Loading, Type.AdReceivedFromBuffer),
            XMediatorModule.eventViewerRepository.events.filter { it.id == controller.uuid }.map { it.type }
        )
    }

    @Test
    fun aShownAdsEventsReachTheServerInBatches() {
        assertShownAdSends(setOf("Fill", "ShowInvoked", "Impression", "EarnedReward", "Click", "Close"))
    }

    @Test
    fun aListFilterDropsTheEventsItLeavesOut() {
        assertShownAdSends(setOf("Fill", "Close"), listOf("Fill", "Close"))
    }
}
