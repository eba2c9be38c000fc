/*
 * Bundles the default, IO and main coroutine dispatchers as lazy values, so each is resolved on
 * first access; callers may pass other dispatchers instead.
 */
package com.drabenex.xmediator.core.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class CoroutineDispatchers(
    val default: Lazy<CoroutineDispatcher> = lazy { Dispatchers.Default },
    val io: Lazy<CoroutineDispatcher> = lazy { Dispatchers.IO },
    val main: Lazy<CoroutineDispatcher> = lazy { Dispatchers.Main },
)
