/*
 * Declares the mediation service, built from the in-memory mediation repository, an adapter status
 * mapper and dispatchers, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryMediationRepository

internal class MediationService(
    mediationRepository: InMemoryMediationRepository,
    adapterStatusMapperService: AdapterStatusMapperService,
    dispatchers: CoroutineDispatchers
)
