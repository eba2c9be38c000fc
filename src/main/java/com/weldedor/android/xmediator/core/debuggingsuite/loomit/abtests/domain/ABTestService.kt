/*
 * Declares the AB test service over a repository and dispatchers, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class ABTestService(abTestRepository: ABTestRepository, dispatchers: CoroutineDispatchers)
