/*
 * Declares MetaViaAdMobNetworkStatusProvider over dispatchers, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class MetaViaAdMobNetworkStatusProvider(dispatchers: CoroutineDispatchers)
