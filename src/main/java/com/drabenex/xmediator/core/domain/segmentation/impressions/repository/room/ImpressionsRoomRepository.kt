/*
 * Converts impression records to Room rows and back, storing the ad type as its string value.
 */
package com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room

import com.drabenex.xmediator.core.domain.segmentation.impressions.ImpressionRecord
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal class ImpressionsRoomRepository(private val dao: ImpressionsDao) {
    suspend fun save(record: ImpressionRecord) =
        dao.insert(ImpressionEntity(adType = record.adType.value, adSpace = record.adSpace, timestamp = record.timestamp, sessionId = record.sessionId))

    /**
     * Any row whose type string AdType.fromString cannot resolve is left out of the list, instead
     * of failing the whole read.
     */
    suspend fun impressions(): List<ImpressionRecord> = dao.getAll().mapNotNull { entity ->
        AdType.fromString(entity.adType)?.let { ImpressionRecord(it, entity.adSpace, entity.timestamp, entity.sessionId) }
    }
}
