package com.drabenex.xmediator.core.domain.rewarded.states

/** A state of a fullscreen ad. */
internal sealed class State {
    /** The state after [event], or null when [event] is not allowed here. */
    fun next(event: StateEvent): State? = when {
        event == StateEvent.Destroy -> if (this == DestroyedState) null else DestroyedState
        this == NotRequestedState && event == StateEvent.Load -> LoadingState
        this == LoadingState && event == StateEvent.Fill -> LoadedState
        this == LoadingState && (event == StateEvent.RequestFailed || event == StateEvent.NoFill) -> NotRequestedState
        this == LoadedState && event == StateEvent.Show -> ShowingState
        this == ShowingState && (event == StateEvent.Dismissed || event == StateEvent.FailedToShow) -> UsedState
        else -> null
    }
}
