/*
 * Declares the X3M network repository interface, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain

internal interface X3MNetworkRepository
