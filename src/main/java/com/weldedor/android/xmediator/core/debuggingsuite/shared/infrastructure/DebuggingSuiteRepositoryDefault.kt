/*
 * Declares the default debugging suite repository, which takes both network repositories, the AB
 * test and mediation services, the debugging suite init API, the user properties service,
 * dispatchers and the package manager service; it keeps none of them as properties and adds no
 * members to the interface it implements.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api.DebuggingSuiteInitApi
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository

internal class DebuggingSuiteRepositoryDefault(
    networkRepository: NetworkRepository,
    x3mNetworkRepository: X3MNetworkRepository,
    abTestService: ABTestService,
    mediationService: MediationService,
    debuggingSuiteInitApi: DebuggingSuiteInitApi,
    userPropertiesService: UserPropertiesService,
    dispatchers: CoroutineDispatchers,
    packageManagerService: PackageManagerServiceDefault
) : DebuggingSuiteRepository
