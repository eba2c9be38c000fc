/*
 * Declares the testing tools service, built from the X3M network repository and the default
 * testing tools repository, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure.DefaultTestingToolsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository

internal class TestingToolsService(networkRepository: X3MNetworkRepository, testingToolsRepository: DefaultTestingToolsRepository)
