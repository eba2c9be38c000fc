/*
 * Runs one rewarded ad from load to close and reports when it is over. onCreate adds the listener
 * before it calls load, so no callback for that load is missed. The listener shows the ad as soon
 * as it loads. Load failure, show failure and dismissal each set finished, which is how a caller
 * polling from another thread knows the run is over.
 */
package com.drabenex.xmediator.example

import android.app.Activity
import android.os.Bundle
import com.drabenex.xmediator.core.api.XMediator
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.RewardedAds

/** The example app: starts the SDK, loads a rewarded ad, shows it once loaded and prints every callback. */
class RewardedExampleActivity : Activity() {
    /**
     * Volatile because listener callbacks write it while another thread polls it; nothing ever
     * resets it to false.
     */
    @Volatile
    var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XMediator.initialize(this, "test-app-key")
        XMediator.rewarded.addListener(object : RewardedAds.Listener {
            override fun onLoaded(placementId: String, loadResult: LoadResult) {
                println("onLoaded($placementId, $loadResult)")
                // runOnUiThread moves the show call to the main thread, whichever thread delivers
                // onLoaded; the activity is passed as the host.
                runOnUiThread { XMediator.rewarded.show(placementId, this@RewardedExampleActivity) }
            }

            override fun onFailedToLoad(placementId: String, error: LoadError, loadResult: LoadResult?) {
                println("onFailedToLoad($placementId, $error)")
                finished = true
            }

            override fun onShowed(placementId: String) = println("onShowed($placementId)")
            override fun onImpression(placementId: String, impressionData: ImpressionData) = println("onImpression($placementId, $impressionData)")
            override fun onEarnedReward(placementId: String) = println("onEarnedReward($placementId)")
            override fun onClicked(placementId: String) = println("onClicked($placementId)")

            override fun onDismissed(placementId: String) {
                println("onDismissed($placementId)")
                finished = true
            }

            override fun onFailedToShow(placementId: String, error: ShowError) {
                println("onFailedToShow($placementId, $error)")
                finished = true
            }
        })
        XMediator.rewarded.load("rewarded-main")
    }
}
