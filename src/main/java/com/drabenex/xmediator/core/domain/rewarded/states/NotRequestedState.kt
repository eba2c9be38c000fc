/*
 * The machine's initial state; only Load or Destroy leads out of it.
 */
package com.drabenex.xmediator.core.domain.rewarded.states

internal data object NotRequestedState : State()
