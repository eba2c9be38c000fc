/*
 * Starts a stub mediation server and points the SDK's host property at it before the activity is
 * built. It then pumps the main looper until the activity sets finished or 15 seconds pass, and
 * stops the server.
 */
package com.drabenex.xmediator.example

import android.os.Looper
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.stubs.MediationServerStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the example app under Robolectric against the stand-ins (not a test; see the README). */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @Test
    fun run() {
        val server = MediationServerStub().start()
        System.setProperty(HostSupplier.HOST_PROPERTY, server.baseUrl)
        val activity = Robolectric.buildActivity(RewardedExampleActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 15_000
        while (!activity.finished && System.currentTimeMillis() < end) {
            // Idling the main looper runs posted tasks, such as the show call queued by onLoaded.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        server.stop()
    }
}
