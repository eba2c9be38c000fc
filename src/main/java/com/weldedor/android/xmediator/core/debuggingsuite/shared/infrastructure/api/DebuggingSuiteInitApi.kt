/*
 * Declares the debugging suite init API interface, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api

internal interface DebuggingSuiteInitApi
