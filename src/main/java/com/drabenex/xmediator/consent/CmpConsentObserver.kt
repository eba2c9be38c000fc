/*
 * A body-less type built from consent preferences and a consent repository.
 */
package com.drabenex.xmediator.consent

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository

internal class CmpConsentObserver(cmpConsentPreferences: CmpConsentPreferences, consentRepository: CmpEnrichedConsentRepository)
