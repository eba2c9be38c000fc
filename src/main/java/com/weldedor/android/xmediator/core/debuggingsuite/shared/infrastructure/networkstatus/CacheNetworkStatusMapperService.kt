/*
 * Declares a network status mapper built from ReflectionNetworkStatusMapperService, a list of
 * MetaViaAdMobNetworkStatusProvider instances and dispatchers; it adds no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService

internal class CacheNetworkStatusMapperService(
    reflectionService: ReflectionNetworkStatusMapperService,
    basicProviders: List<MetaViaAdMobNetworkStatusProvider>,
    dispatchers: CoroutineDispatchers
) : NetworkStatusMapperService
