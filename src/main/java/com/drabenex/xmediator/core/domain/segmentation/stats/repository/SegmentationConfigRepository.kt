/*
 * Reads and stores the segmentation configuration; DefaultSessionStats reads it on each session
 * start and writes it in saveConfiguration.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository

import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration

internal interface SegmentationConfigRepository {
    suspend fun getConfiguration(): SegmentationSessionConfiguration
    suspend fun saveConfiguration(configuration: SegmentationSessionConfiguration)
}
