package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRequest
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoaded

/** Where an ad gets its loaded waterfall from. */
abstract class AdProviderService {
    internal abstract suspend fun getWaterfall(adRequest: AdRequest): Either<WaterfallError, WaterfallLoaded>

    /** The ad loaded for [placementId] has been used. */
    internal abstract fun consume(placementId: String)
}
