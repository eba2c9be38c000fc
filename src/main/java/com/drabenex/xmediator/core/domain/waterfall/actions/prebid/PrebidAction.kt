/*
 * Declares an internal class whose constructor takes nine values: a placement id, a uuid, two
 * bidder adapter factories, the mediation network provider, and the consent, time, application and
 * activity sources. None of them is declared val, so none can be read back as a property.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import android.app.Application
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.prebid.BidderAdapterFactory
import com.drabenex.xmediator.core.domain.prebid.ServerBidderAdapterFactory
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider

/**
 * No parameter has a default, so every caller supplies all nine. placementId and uuid are both
 * plain Strings, so a positional call that swaps them still compiles.
 */
internal class PrebidAction(
    placementId: String,
    bidderAdapterFactory: BidderAdapterFactory,
    serverBidderAdapterFactory: ServerBidderAdapterFactory,
    mediationCore: CachingMediationNetworkWrapperProvider,
    consentRepository: CmpEnrichedConsentRepository,
    timeProvider: TimeProvider,
    application: Application,
    uuid: String,
    activityProvider: ToggleableActivityProvider
)
