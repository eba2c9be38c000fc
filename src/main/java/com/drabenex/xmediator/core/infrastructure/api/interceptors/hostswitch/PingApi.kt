/*
 * Declares an internal interface with no members.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

internal interface PingApi
