/*
 * Declares the selected network repository interface, with no members.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain

internal interface SelectedNetworkRepository
