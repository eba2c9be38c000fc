/*
 * Declares an in-memory implementation of the report's network repository, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository

internal class InMemoryNetworkRepository : NetworkRepository
