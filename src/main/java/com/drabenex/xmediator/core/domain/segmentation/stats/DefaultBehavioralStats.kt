package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.core.CoreTimeProvider
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseSegmentation
import com.drabenex.xmediator.core.domain.segmentation.session.SessionStats
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SegmentationConfigRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import java.util.Calendar

/**
 * One entry per configured timeframe (key: its seconds). A timeframe sums the daily reports of the
 * calendar days it reaches back over (today included); purchases are counted by their own timestamps.
 */
internal class DefaultBehavioralStats(
    private val sessionStats: SessionStats,
    private val purchaseSegmentation: PurchaseSegmentation,
    private val configRepository: SegmentationConfigRepository,
    dispatchers: CoroutineDispatchers,
    private val coreTimeProvider: CoreTimeProvider,
    sessionManager: SessionManager,
) : BehavioralStats {

    override suspend fun getReport(): Map<String, Any?> {
        val now = coreTimeProvider.now()
        val purchases = purchaseSegmentation.purchases()
        val all = AdType.entries.toSet()
        val timeframes = configRepository.getConfiguration().reportTimeframesSeconds
        val daysOf = { seconds: Long -> ((seconds + DAY_SECONDS - 1) / DAY_SECONDS).coerceAtLeast(1).toInt() }
        // Each day's report is read once; a timeframe takes the days it reaches back over, today first.
        val dailyReports = (0 until (timeframes.maxOfOrNull(daysOf) ?: 0)).map { day ->
            val date = Calendar.getInstance().apply { timeInMillis = now; add(Calendar.DAY_OF_YEAR, -day) }
            sessionStats.getDailyReport(date.timeInMillis)
        }
        return timeframes.associate { seconds ->
            val reports = dailyReports.take(daysOf(seconds)).filterNotNull()
            seconds.toString() to mapOf(
                "impressions" to reports.sumOf { it.countImpressions(all) },
                "sumEcpm" to reports.sumOf { it.sumEcpm(all) },
                "sumDuration" to reports.sumOf { it.sumDuration(all) },
                "purchases" to purchases.count { it.timestamp >= now - seconds * 1000 },
            )
        }
    }

    private companion object {
        const val DAY_SECONDS = 86_400L
    }
}
