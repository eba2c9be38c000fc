/*
 * Wraps a consent repository and forwards its status.
 */
package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.consent.CmpConsentPreferences

/** The consent status that [consentState] holds. */
internal class CmpEnrichedConsentRepository(
    private val consentState: ConsentRepository,
    cmpConsentPreferences: CmpConsentPreferences,
) : ConsentRepository {
    /**
     * A getter, not a stored copy, so each read reflects the wrapped repository.
     */
    override val consentStatus: Int get() = consentState.consentStatus
}
