/*
 * Accepts a CappingMetricsEngine at construction but declares no members.
 */
package com.drabenex.xmediator.core.domain.capping.infrastructure

import com.drabenex.xmediator.core.domain.capping.infrastructure.metrics.CappingMetricsEngine

internal class CappingEngineFactory(cappingMetricsEngine: CappingMetricsEngine)
