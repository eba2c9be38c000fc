package com.drabenex.xmediator.core

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.api.XMediator
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.stubs.MediationServerStub
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the SDK under Robolectric against the mediation server stand-in (one per test JVM). */
object TestSdk {
    val server: MediationServerStub by lazy {
        MediationServerStub().start().also { System.setProperty(HostSupplier.HOST_PROPERTY, it.baseUrl) }
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun start(appKey: String = "test-app-key"): Activity {
        server
        return activity().also { XMediator.initialize(it, appKey) }
    }

    /** Runs the main looper until [condition] holds; fails after 10 s. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
