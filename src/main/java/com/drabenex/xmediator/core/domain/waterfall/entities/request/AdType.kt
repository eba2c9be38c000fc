/*
 * Lists the ad formats, each with a lowercase wire value and a display name. fromString matches
 * the wire value ignoring case and returns null for any other text, for example "Banner" gives
 * BANNER and "video" gives null.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

enum class AdType(val value: String, val longName: String) {
    APP_OPEN("app_open", "AppOpen"),
    BANNER("banner", "Banner"),
    INTERSTITIAL("interstitial", "Interstitial"),
    REWARDED("rewarded", "Rewarded");

    companion object {
        fun fromString(value: String): AdType? = entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
