/*
 * A named log category, with two shared predefined categories.
 */
package com.drabenex.xmediator.core.utils.logging

class Category(val name: String) {
    companion object {
        val rewardedAds = Category("REWARDED")
        val sessionStats = Category("SESSION_STATS")
    }
}
