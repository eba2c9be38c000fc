/*
 * Handles events that a fullscreen ad's state machine rejects. Every rejected event is logged as a
 * warning, and a few cases also report back through the machine, so the app learns why its load or
 * show had no effect.
 */
package com.drabenex.xmediator.core.domain

import com.drabenex.xmediator.core.domain.rewarded.states.FullscreenStateMachine
import com.drabenex.xmediator.core.domain.rewarded.states.LoadingState
import com.drabenex.xmediator.core.domain.rewarded.states.NotRequestedState
import com.drabenex.xmediator.core.domain.rewarded.states.ShowingState
import com.drabenex.xmediator.core.domain.rewarded.states.State
import com.drabenex.xmediator.core.domain.rewarded.states.StateEvent
import com.drabenex.xmediator.core.domain.rewarded.states.UsedState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal object StateMachine {
    private val category = Category("STATE_MACHINE")

    /** Logs a rejected [event] and, for a load after use or a show that cannot happen, calls the matching reporter. */
    fun reportInvalidTransition(machine: FullscreenStateMachine.Machine, state: State, event: StateEvent) {
        XMediatorLogger.warning(category) { "Invalid transition: $event in $state" }
        // Load is reported only in UsedState. Show is reported in NotRequested, Loading, Showing
        // and Used states. Every other pair of event and state is only logged.
        when (event) {
            StateEvent.Load -> if (state == UsedState) machine.reportLoadAlreadyUsed()
            StateEvent.Show -> when (state) {
                NotRequestedState -> machine.notifyNotRequested()
                LoadingState -> machine.notifyLoading()
                // Showing and Used share one report, so a second show during a show fails the same
                // way as one after it.
                ShowingState, UsedState -> machine.notifyAlreadyUsed()
                else -> Unit
            }
            else -> Unit
        }
    }
}
