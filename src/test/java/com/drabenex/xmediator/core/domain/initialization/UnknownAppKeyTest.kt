/*
 * Initializes with a key the stub refuses. It checks that the init response is null and that a
 * later load fails with an initialization-failed RequestFailed carrying no HTTP code.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.adprovider.load
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnknownAppKeyTest {
    @Test
    fun aRefusedAppKeyFailsInitializationAndAdsRequestedAfterItFailToLoad() {
        // start skips its repository wait here because the init response is null.
        TestSdk.start("unknown-key")

        assertNull(runBlocking { XMediatorModule.initResponseProvider.awaitInitResponse() })
        assertEquals(listOf("loadFailed:RequestFailed(httpError=HttpError(code=null, message=initialization failed))"), load("rewarded-main"))
    }
}
