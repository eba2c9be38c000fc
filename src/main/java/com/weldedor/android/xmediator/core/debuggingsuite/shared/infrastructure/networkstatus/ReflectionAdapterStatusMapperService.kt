/*
 * Declares ReflectionAdapterStatusMapperService, built from the adapter versions provider and
 * dispatchers; it implements the adapter status mapper interface and adds no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.infrastructure.providers.AdapterVersionsProvider
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.AdapterStatusMapperService

internal class ReflectionAdapterStatusMapperService(
    adapterVersionsProvider: AdapterVersionsProvider,
    dispatchers: CoroutineDispatchers
) : AdapterStatusMapperService
