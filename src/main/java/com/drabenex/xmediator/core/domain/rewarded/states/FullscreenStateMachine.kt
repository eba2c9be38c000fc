package com.drabenex.xmediator.core.domain.rewarded.states

/** The state of one fullscreen ad, and the reporters called on a rejected load or show. */
class FullscreenStateMachine(
    reportLoadAlreadyUsed: () -> Unit,
    notifyAlreadyUsed: () -> Unit,
    notifyNotRequested: () -> Unit,
    notifyLoading: () -> Unit,
) {
    internal val machine = Machine(reportLoadAlreadyUsed, notifyAlreadyUsed, notifyNotRequested, notifyLoading)

    internal class Machine(
        val reportLoadAlreadyUsed: () -> Unit,
        val notifyAlreadyUsed: () -> Unit,
        val notifyNotRequested: () -> Unit,
        val notifyLoading: () -> Unit,
    ) {
        val skipValidation = false
        var state: State = NotRequestedState
    }
}
