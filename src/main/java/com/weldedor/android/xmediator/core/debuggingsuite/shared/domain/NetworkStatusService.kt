/*
 * Declares the network status service, built from the X3M network repository, a network status
 * mapper and dispatchers, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository

internal class NetworkStatusService(
    networkRepository: X3MNetworkRepository,
    networkStatusMapperService: NetworkStatusMapperService,
    dispatchers: CoroutineDispatchers
)
