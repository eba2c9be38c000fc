/*
 * Declares an internal class with no constructor parameters, members or behaviour of its own.
 */
package com.drabenex.xmediator.core.domain.adprovider

internal class AdProviderRegistry
