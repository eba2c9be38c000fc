/*
 * Declares the debugging suite repository interface, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository

internal interface DebuggingSuiteRepository
