/*
 * Declares an adapter capability that accepts a reward listener or clears it.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.rewarded.RewardListener

internal interface Rewardable {
    fun setRewardListener(listener: RewardListener?)
}
