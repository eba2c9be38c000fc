/*
 * Takes the capping repository and an engine factory at construction; neither is stored and it
 * declares no members.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure.engine

import com.drabenex.xmediator.core.domain.capping.infrastructure.CappingEngineFactory
import com.drabenex.xmediator.core.domain.capping.infrastructure.repository.CappingRepository

internal class CappingEngine(cappingRepository: CappingRepository, cappingEngineFactory: CappingEngineFactory)
