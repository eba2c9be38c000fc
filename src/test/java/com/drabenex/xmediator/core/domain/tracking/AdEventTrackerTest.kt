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
    /** Shows one rewarded ad and returns the names of its events (of [rewardedEvents] only, when given) that reached the server, once its close did. */
    private fun showAndCollectEvents(rewardedEvents: List<String>? = null): Set<Any?> {
        val activity = TestSdk.start()
        SdkConfiguration.tracking = SdkConfiguration.tracking.copy(eventFilterSettings = EventFilterSettings(rewarded = rewardedEvents))
        val recorder = Recorder()
        val controller = XMediatorModule.createFullscreenAd(AdType.REWARDED, "rewarded-main").apply {
            loadListener = recorder
            showListener = recorder
            load(CustomProperties())
            TestSdk.await { isReady() }
            show(activity, "menu")
        }
        val lifecycleId = controller.currentWaterfall!!.loadResult().lifecycle.id
        val events = { TestSdk.server.events.filter { it["lifecycleId"] == lifecycleId }.map { it["event"] } }
        TestSdk.await { "Close" in events() }
        assertEquals(
            listOf(Type.Created, Type.Loading, Type.AdReceivedFromBuffer),
            XMediatorModule.eventViewerRepository.events.filter { it.id == controller.uuid }.map { it.type }
        )
        return events().toSet()
    }

    @Test
    fun aShownAdsEventsReachTheServerInBatches() {
        assertEquals(setOf("Fill", "ShowInvoked", "Impression", "EarnedReward", "Click", "Close"), showAndCollectEvents())
    }

    @Test
    fun aListFilterDropsTheEventsItLeavesOut() {
        assertEquals(setOf("Fill", "Close"), showAndCollectEvents(listOf("Fill", "Close")))
    }
}
