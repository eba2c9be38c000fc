/*
 * Consent repository whose status is fixed as a constant at construction.
 */
package com.drabenex.xmediator.core.domain.consent

internal class DefaultConsentRepository(override val consentStatus: Int) : ConsentRepository
