/*
 * Declares an in-memory X3M network repository that implements the interface with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository

internal class X3MInMemoryNetworkRepository : X3MNetworkRepository
