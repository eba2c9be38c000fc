/*
 * An empty internal class with no members, state or behaviour.
 */
package com.drabenex.xmediator.core.utils.logging.service

internal class LoggersFactory
