package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto

/** The settings that initialization received. */
internal interface InitResponseProvider {
    suspend fun save(response: InitResponseDto)

    /** Waits until initialization has finished; null when it failed. */
    suspend fun awaitInitResponse(): InitResponseDto?
}
