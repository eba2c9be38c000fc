/*
 * Declares the AB test repository interface, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

internal interface ABTestRepository
