package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponseDto

/** The waterfall that the mediation server configures for a request, or why there is none. */
internal interface WaterfallProvider {
    suspend fun getWaterfall(request: WaterfallRequestDto): Either<WaterfallError, WaterfallResponseDto>
}
