/*
 * Turns an adapter class into a function that builds a new instance on each call, through the
 * class's no-argument constructor, and casts it to Loadable. The dispatchers, stats, consent, time
 * and user-property parameters are not stored, so create uses none of them.
 */
package com.drabenex.xmediator.core.domain.mediation

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsentRepository
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.stats.StatsService
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class MediationNetworkWrapperFactory(
    dispatchers: CoroutineDispatchers,
    statsService: StatsService,
    consentRepository: CmpEnrichedConsentRepository,
    timeProvider: TimeProvider,
    userPropertiesService: UserPropertiesService,
) {
    /** Makes fresh instances of [adapterClass], a [Loadable] with a public no-argument constructor. */
    fun create(adapterClass: Class<*>): () -> Loadable = { adapterClass.getDeclaredConstructor().newInstance() as Loadable }
}
