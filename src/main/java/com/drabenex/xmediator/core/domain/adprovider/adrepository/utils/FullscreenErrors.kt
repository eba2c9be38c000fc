package com.drabenex.xmediator.core.domain.adprovider.adrepository.utils

import com.drabenex.xmediator.core.api.entities.ShowError

internal object FullscreenErrors {
    /** No show event arrived within the ad's viewability delay. */
    val showTimeout = ShowError.ShowFailed(null, "show_timeout")
}
