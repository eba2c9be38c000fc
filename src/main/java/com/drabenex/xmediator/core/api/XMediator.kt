/*
 * Holds the process-wide SDK entry point. initialize must run before ads are used. It runs four
 * steps in a fixed order: module setup with the application and key, the activity provider, the
 * services, and then the initialization controller.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider

/** The SDK's entry point. */
object XMediator {
    /**
     * Built on first access and shared after that. One notifier feeds both the public RewardedAds
     * and FullscreenAds, and ::Rewarded is handed in as the factory for each ad.
     */
    val rewarded: RewardedAds by lazy {
        val notifier = FullscreenEventNotifier<RewardedAds.Listener>()
        RewardedAds(notifier, FullscreenAds(AdType.REWARDED, notifier, ::Rewarded))
    }

    /** Starts the SDK: ads requested before initialization has finished wait for it. */
    fun initialize(activity: Activity, appKey: String, initSettings: InitSettings = InitSettings()) {
        XMediatorModule.initialize(activity.application, appKey, initSettings)
        XMediatorModule.activityProvider = ToggleableActivityProvider(activity.application)
        XMediatorModule.initializeServices(activity.application)
        XMediatorModule.createInitializationController(activity, false, false).initialize()
    }
}
