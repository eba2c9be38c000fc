package com.drabenex.xmediator.core.utils

/**
 * Feature switches, read where each feature is built or used. Features that the module wires are
 * on; workarounds, alternative recoveries and "disabled" switches are off.
 */
internal object XMediatorToggles {
    var devicePropertiesEnabled = true
    var statsLocalEnabled = true
    var adapterVersionsEnabled = true
    var isLatencyFixDisabled = false
    var hostSwitchingEnabled = false
    var isCircuitBreakerEnabled = false
    var isBehavioralStatsReportEnabled = true
    var isSettingsPreInitEnabled = false
    var isSegmentationSessionStatsEnabled = true
    var isPurchasesSegmentationEnabled = false
    var isImpressionDatabaseEventsEnabled = true
    var isCappingEnabled = true

    var fullscreenCheckAdapterIsReady = true
    var closeDelay = false
    var fullscreenEventMissingRecovery = false
    var fullscreenShowTimeoutHandler = true
    var isFullscreenShowTimeoutBehaviorEnabled = false
    var isFullscreenShowTimeoutDestroyEnabled = false
    var isFullscreenShowTimeoutOnlyTrackEnabled = true
    var fullscreenCloseRecovery = false
    var isFullscreenCloseRecoveryBehavior = false
    var isFullscreenCloseRecoveryOnlyTrack = false

    var isSimplifiedAdRepoWorkaroundEnabled = false
    var isResendLoadCallbackEnabled = false

    /** Networks whose own impression callback, rather than onShowed, records the impression. */
    var networkSdkImpressionNetworks: Set<String> = emptySet()
    var fullscreenCloseDetectorDelayMs = 10_000L

    fun getFullscreenCloseDetectorDelay(networkName: String): Long = fullscreenCloseDetectorDelayMs

    fun trackNetworkSdkFullscreenImpressionEnabled(networkName: String): Boolean =
        networkName in networkSdkImpressionNetworks
}
