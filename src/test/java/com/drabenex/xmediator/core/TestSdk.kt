/*
 * Test support that starts one mediation server stub per JVM, points the SDK at it, initializes
 * the SDK on a fresh Robolectric activity and drives the main looper until a condition holds.
 * start touches server first, so the host property is set before initialize runs. It then blocks
 * on the init response and waits for the cached ad only when that response carries an ad
 * repository. Recorder turns each listener callback into a string, so tests can compare event
 * sequences as lists.
 */
package com.drabenex.xmediator.core

import android.app.Activity
import android.os.Looper
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.XMediator
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryStore
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.stubs.MediationServerStub
import com.weldedor.android.xmediator.core.api.RewardedAds
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the SDK under Robolectric against the mediation server stand-in (one per test JVM). */
object TestSdk {
    /**
     * The stub starts on first access, and every later test in the JVM reuses it; the host
     * property is set to its base URL right after it starts.
     */
    val server: MediationServerStub by lazy {
        MediationServerStub().start().also { System.setProperty(HostSupplier.HOST_PROPERTY, it.baseUrl) }
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A property delegated with by lazy is stored in a field named after it plus $delegate, and
     * reading that field gives the Lazy. The cast is unchecked because Lazy's type argument is
     * erased.
     */
    @Suppress("UNCHECKED_CAST")
    private val adRepositoryStore = XMediatorModule::class.java.getDeclaredField("adRepositoryStore\$delegate")
        .apply { isAccessible = true }.get(XMediatorModule) as Lazy<AdRepositoryStore>

    /**
     * Initializes the SDK and waits until initialization has finished and the ad repository holds
     * its ad: Robolectric drops the main looper's queue after each test, which would strand a load.
     */
    fun start(appKey: String = "test-app-key"): Activity {
        server
        return activity().also {
            XMediator.initialize(it, appKey)
            // A null init response, or one without adRepository, skips the wait, so start returns
            // at once for a refused app key.
            if (runBlocking { XMediatorModule.initResponseProvider.awaitInitResponse() }?.adRepository != null) {
                // "rewarded-cached" is the placement the stub's repository configuration lists.
                await { adRepositoryStore.value.hasAd("rewarded-cached") }
            }
        }
    }

    /** Runs the main looper until [condition] holds; fails after 10 s. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // The deadline is checked only while the condition is false, so a condition that
            // already holds returns without idling. Once 10 000 ms have passed, check throws
            // IllegalStateException with this message.
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            // Runs the tasks queued on the main looper; the sleep then lets other threads make
            // progress before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/** Records every callback it gets, as "name:argument" strings. */
class Recorder : RewardedAds.Listener, LoadListener, ShowListener, Rewarded.Listener {
    val calls = CopyOnWriteArrayList<String>()
    /**
     * Holds the latest ImpressionData passed to the single-argument onImpression.
     */
    var impression: ImpressionData? = null

    override fun onEarnedReward(placementId: String) { calls += "reward:$placementId" }
    override fun onLoaded(placementId: String, loadResult: LoadResult) { calls += "loaded:$placementId" }
    override fun onFailedToLoad(placementId: String, error: LoadError, loadResult: LoadResult?) { calls += "loadFailed:$placementId:$error" }
    override fun onShowed(placementId: String) { calls += "showed:$placementId" }
    /**
     * Forwards to the single-argument overload, so an impression is recorded as
     * "impression:<adSpace>" without the placement id.
     */
    override fun onImpression(placementId: String, impressionData: ImpressionData) { onImpression(impressionData) }
    override fun onClicked(placementId: String) { calls += "clicked:$placementId" }
    override fun onDismissed(placementId: String) { calls += "dismissed:$placementId" }
    override fun onFailedToShow(placementId: String, error: ShowError) { calls += "showFailed:$placementId:$error" }

    /**
     * Records the instance id from the result, not a placement id, which is why tests expect
     * entries such as "loaded:b".
     */
    override fun onLoaded(loadResult: LoadResult) { calls += "loaded:${loadResult.instanceId}" }
    override fun onFailedToLoad(error: LoadError, loadResult: LoadResult?) { calls += "loadFailed:$error" }
    override fun onShowed() { calls += "showed" }
    override fun onImpression(impressionData: ImpressionData) { impression = impressionData; calls += "impression:${impressionData.adSpace}" }
    override fun onClicked() { calls += "clicked" }
    override fun onDismissed() { calls += "dismissed" }
    override fun onFailedToShow(error: ShowError) { calls += "showFailed:$error" }
    override fun onEarnedReward() { calls += "reward" }
}
