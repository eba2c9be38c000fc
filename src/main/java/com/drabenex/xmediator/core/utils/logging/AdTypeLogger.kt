/*
 * Logs through the shared logger under a category named from the ad type and an id.
 */
package com.drabenex.xmediator.core.utils.logging

class AdTypeLogger(adTypeName: String, uuid: String) {
    private val category = Category("$adTypeName($uuid)")

    fun log(level: Level, message: () -> String) = XMediatorLogger.log(level, category, message)
}
