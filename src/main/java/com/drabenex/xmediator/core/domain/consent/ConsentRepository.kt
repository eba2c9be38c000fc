/*
 * Exposes the current consent status as an Int; implementations decide how it is held.
 */
package com.drabenex.xmediator.core.domain.consent

internal interface ConsentRepository {
    val consentStatus: Int
}
