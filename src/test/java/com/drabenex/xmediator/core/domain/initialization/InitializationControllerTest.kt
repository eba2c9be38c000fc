/*
 * Starts the SDK against the stub and reads back the settings its init response stored. These are
 * the app key header, the ad repository placements, the tracking batch size, the segmentation
 * record limit, the capping rule names, the circuit breaker failure count, and the viewability
 * configuration.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.RepositoryLocator
import com.drabenex.xmediator.core.infrastructure.repositories.SdkConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializationControllerTest {
    @Test
    fun theServersSettingsAreStoredAndHandedToEachReader() {
        TestSdk.start()

        // The default key passed by start arrives in the x-app-key header of the stub's last
        // request.
        assertEquals("test-app-key", TestSdk.server.lastHeaders["x-app-key"])
        assertEquals(
            listOf("rewarded-cached"),
            RepositoryLocator.adRepositoryConfig.cacheConfigs.flatMap { it.placements }.map { it.placementId }
        )
        assertEquals(5, SdkConfiguration.tracking.batchSettings.maxEvents)
        assertEquals(100, runBlocking { XMediatorModule.segmentationConfigRepository.getConfiguration() }.maxRecords)
        assertEquals(listOf("rewarded-session-cap"), CappingRepository.rules.map { it.name })
        // circuitBreakerDto is nullable, so the safe call yields null when it is absent.
        assertEquals(2, XMediatorModule.circuitBreakerDto?.failures)
        val controller = XMediatorModule.createFullscreenAd(AdType.REWARDED, "rewarded-main")
        assertEquals(5000L, controller.viewabilityConfigurationService.getViewabilityConfig(AdType.REWARDED, "stubnet", "stubnet")?.networkDelay)
        // Viewability settings exist for the rewarded type only, so the interstitial lookup gets
        // null.
        assertEquals(null, controller.viewabilityConfigurationService.getViewabilityConfig(AdType.INTERSTITIAL, "stubnet", "stubnet"))
    }
}
