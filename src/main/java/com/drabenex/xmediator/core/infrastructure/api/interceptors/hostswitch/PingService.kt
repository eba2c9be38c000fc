/*
 * Declares an internal class built from a PingApi, taken as a plain parameter.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

internal class PingService(pingApi: PingApi)
