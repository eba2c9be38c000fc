/*
 * Takes a consent repository at construction; declares no members.
 */
package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.domain.consent.ConsentRepository

internal class CmpConsentService(consentState: ConsentRepository)
