/*
 * The eight events that State.next maps to transitions or rejects.
 */
package com.drabenex.xmediator.core.domain.rewarded.states

internal enum class StateEvent { Load, Fill, Show, FailedToShow, Destroy, Dismissed, RequestFailed, NoFill }
