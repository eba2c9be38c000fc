/*
 * Declares the action that gets the selected network; it is built from the debugging suite
 * repository, the selected network repository and the network status service, stores none of them
 * and has no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

internal class GetSelectedNetwork(
    debuggingSuiteRepository: DebuggingSuiteRepository,
    selectedNetworkRepository: SelectedNetworkRepository,
    networkStatusService: NetworkStatusService
)
