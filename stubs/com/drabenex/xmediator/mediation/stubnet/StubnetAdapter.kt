// Stand-in for an ad network, for tests and the example: the adapter of network "stubnet", which the
// SDK's own adapter lookup finds. It fills when its waterfall instance's params say "fill" = "true".
package com.drabenex.xmediator.mediation.stubnet

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInstance

/** Internal because the adapter interfaces are; on the JVM the class and its constructor are public. */
internal class StubnetAdapter : Loadable, Showable, Rewardable {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var loadListener: Loadable.Listener? = null
    private var showListener: AdapterShowListener? = null
    private var rewardListener: RewardListener? = null
    private var ecpm = 0.0

    override var isReady = false

    override fun setLoadListener(listener: Loadable.Listener?) {
        loadListener = listener
    }

    override fun load(context: Context, instance: WaterfallInstance) {
        ecpm = instance.ecpm
        mainHandler.post {
            if (instance.params["fill"] == "true") {
                isReady = true
                loadListener?.onLoaded()
            } else {
                loadListener?.onFailedToLoad("no fill")
            }
        }
    }

    override fun destroy() {
        isReady = false
        loadListener = null
        showListener = null
        rewardListener = null
    }

    override fun setShowListener(listener: AdapterShowListener?) {
        showListener = listener
    }

    override fun setRewardListener(listener: RewardListener?) {
        rewardListener = listener
    }

    override fun show(activity: Activity, adSpace: String) {
        isReady = false
        mainHandler.post {
            val listener = showListener
            if (failNextShow) {
                failNextShow = false
                listener?.onFailedToShow(AdapterShowError.ShowFailed(1, "stub_failure"))
                return@post
            }
            if (silentNextShow) {
                silentNextShow = false
                return@post
            }
            listener?.onShowed()
            listener?.onNetworkImpression(AdapterImpressionInfo(ecpm / 1000))
            val rewardAfterDismiss = rewardAfterDismissNextShow.also { rewardAfterDismissNextShow = false }
            if (!rewardAfterDismiss) rewardListener?.onEarnReward()
            listener?.onClicked()
            listener?.onDismissed()
            if (rewardAfterDismiss) rewardListener?.onEarnReward()
        }
    }

    companion object {
        /** Tests set this to make the next show report a failure. */
        @Volatile
        var failNextShow = false

        /** Tests set this to make the next show report nothing at all. */
        @Volatile
        var silentNextShow = false

        /** Tests set this to make the next show report its reward after the dismissal. */
        @Volatile
        var rewardAfterDismissNextShow = false
    }
}
