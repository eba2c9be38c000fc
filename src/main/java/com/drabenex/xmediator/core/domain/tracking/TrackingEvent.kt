/*
 * Lists the stages of an ad's life that can be tracked; their names are what ListEventFilter
 * matches and what the event map carries.
 */
package com.drabenex.xmediator.core.domain.tracking

enum class TrackingEvent {
    Load, Fill, NoFill, ShowInvoked, Impression, ImpressionError, Click, EarnedReward, ShowError, Close, Destroy
}
