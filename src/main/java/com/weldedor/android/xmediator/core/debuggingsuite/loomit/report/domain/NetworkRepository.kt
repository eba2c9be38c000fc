/*
 * Declares the report's network repository interface, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

internal interface NetworkRepository
