/*
 * Supplies the consent status as an Int through a function call.
 */
package com.drabenex.xmediator.core.domain.consent

internal interface ConsentStatusProvider {
    fun consentStatus(): Int
}
