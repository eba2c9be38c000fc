/*
 * Callbacks for one load's outcome; a failure may come with a load result or with none.
 */
package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult

interface LoadListener {
    fun onLoaded(loadResult: LoadResult)
    fun onFailedToLoad(error: LoadError, loadResult: LoadResult?)
}
