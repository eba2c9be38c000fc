/*
 * Adapts the consent repository to the consent status provider interface. It reads the
 * repository's consentStatus again on every call and keeps no copy.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.consent.ConsentStatusProvider

internal class CmpConsentStatusProvider(private val consentRepository: CmpEnrichedConsentRepository) : ConsentStatusProvider {
    override fun consentStatus(): Int = consentRepository.consentStatus
}
