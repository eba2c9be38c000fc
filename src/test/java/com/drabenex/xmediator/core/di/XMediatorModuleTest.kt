/*
 * Starts the SDK once and checks three things: each of the module's factory methods returns an
 * object, the adapter versions map holds only stubnet, and every lazy field of XMediatorModule can
 * be forced without throwing.
 */
package com.drabenex.xmediator.core.di

import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.prebid.BidderAdapterFactory
import com.drabenex.xmediator.core.domain.prebid.ServerBidderAdapterFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorModuleTest {
    @Test
    fun everyFactoryAndLazyResolvesOnARealApplication() {
        val activity = TestSdk.start()
        val application = activity.application

        assertNotNull(XMediatorModule.createFullscreenAd(AdType.REWARDED, "rewarded-main"))
        assertNotNull(XMediatorModule.createInitializationController(activity, false, false))
        assertNotNull(XMediatorModule.createWaterfallLoader(CoreTimeProvider(), "uuid", AdCacheType.REWARDED, null))
        assertNotNull(XMediatorModule.createAdEventTracker("rewarded-main", AdType.REWARDED, "uuid"))
        assertNotNull(
            XMediatorModule.createPrebidAction(
                "rewarded-main", object : BidderAdapterFactory {}, object : ServerBidderAdapterFactory {}, application, "uuid"
            )
        )
        // The stubnet adapter reports its version as "unknown".
        assertEquals(mapOf("stubnet" to "unknown"), XMediatorModule.adapterVersionsProvider.getAdapterVersions())
        // Kotlin keeps each by lazy delegate in a field of type Lazy, so this filter picks out the
        // lazily built members. Reading value runs each initializer, and any exception it throws
        // fails the test.
        XMediatorModule::class.java.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }.forEach {
            it.isAccessible = true
            (it.get(XMediatorModule) as Lazy<*>).value // circuitBreakerDto and the circuit-breaker repository may be null
        }
    }
}
