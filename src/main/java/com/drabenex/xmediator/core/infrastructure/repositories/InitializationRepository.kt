package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.settings.SettingsProvider
import com.drabenex.xmediator.core.infrastructure.api.InitializationApi
import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class InitializationRepository(
    private val initializationApi: InitializationApi,
    private val initStatusRepository: InitStatusRepository,
    settingsDefaults: SettingsProvider,
) {
    /**
     * Asks the mediation server for the settings. On failure the status turns failed and null is
     * returned; success is recorded when the response is saved.
     */
    suspend fun initialize(): InitResponseDto? {
        initStatusRepository.update(InitStatusRepository.Status.PENDING)
        return try {
            initializationApi.init(emptyMap())
        } catch (e: Exception) {
            XMediatorLogger.error(Category("INITIALIZATION")) { "Initialization request failed: $e" }
            initStatusRepository.update(InitStatusRepository.Status.FAILED)
            null
        }
    }
}
