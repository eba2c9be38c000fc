/*
 * Stores one row per session in session_stats through Room. A session's row is inserted first, its
 * start and end are rewritten as the session runs, and each impression or close adds to a counter
 * and a running sum on that row by sessionId. The three report queries share one aggregate SELECT
 * that differs only in its WHERE clause, and each returns a single SessionStatsReportRow. The two
 * deletes trim old rows, either by end time or by keeping only the latest rows by start time.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * IFNULL keeps every sum at 0 when no row matches, because SUM, MAX and MIN over no rows give
 * NULL, while COUNT(*) gives 0. activeTime adds up each session's own length, while totalTime
 * spans the earliest start to the latest end, so gaps between sessions count only in totalTime.
 * For example, sessions 0–100 and 300–400 give an activeTime of 200 and a totalTime of 400.
 */
private const val REPORT = "SELECT COUNT(*) AS sessionCount, IFNULL(SUM(endedAt - startedAt), 0) AS activeTime, " +
    "IFNULL(MAX(endedAt) - MIN(startedAt), 0) AS totalTime, " +
    "IFNULL(SUM(bannerImpressions), 0) AS bannerImpressions, IFNULL(SUM(bannerSumEcpm), 0) AS bannerSumEcpm, " +
    "IFNULL(SUM(interstitialImpressions), 0) AS interstitialImpressions, IFNULL(SUM(interstitialSumEcpm), 0) AS interstitialSumEcpm, " +
    "IFNULL(SUM(interstitialCloses), 0) AS interstitialCloses, IFNULL(SUM(interstitialSumDuration), 0) AS interstitialSumDuration, " +
    "IFNULL(SUM(appOpenImpressions), 0) AS appOpenImpressions, IFNULL(SUM(appOpenSumEcpm), 0) AS appOpenSumEcpm, " +
    "IFNULL(SUM(appOpenCloses), 0) AS appOpenCloses, IFNULL(SUM(appOpenSumDuration), 0) AS appOpenSumDuration, " +
    "IFNULL(SUM(rewardedImpressions), 0) AS rewardedImpressions, IFNULL(SUM(rewardedSumEcpm), 0) AS rewardedSumEcpm, " +
    "IFNULL(SUM(rewardedCloses), 0) AS rewardedCloses, IFNULL(SUM(rewardedSumDuration), 0) AS rewardedSumDuration " +
    "FROM session_stats"

@Dao
internal interface SessionStatsDao {
    @Insert
    suspend fun insertSession(session: SessionStatsEntity)

    /**
     * This is not a suspend function, so it blocks the calling thread. Like every UPDATE here, it
     * changes nothing when no row has the sessionId.
     */
    @Query("UPDATE session_stats SET startedAt = :startedAt, endedAt = :endedAt WHERE sessionId = :sessionId")
    fun updateSession(sessionId: String, startedAt: Long, endedAt: Long)

    /**
     * The count and the sum change in one statement, so sum divided by count is the mean price per
     * impression. For example, prices 0.002 and 0.004 leave a count of 2 and a sum of 0.006.
     */
    @Query("UPDATE session_stats SET bannerImpressions = bannerImpressions + 1, bannerSumEcpm = bannerSumEcpm + :price WHERE sessionId = :sessionId")
    suspend fun bannerImpression(sessionId: String, price: Float)

    @Query("UPDATE session_stats SET interstitialImpressions = interstitialImpressions + 1, interstitialSumEcpm = interstitialSumEcpm + :price WHERE sessionId = :sessionId")
    suspend fun interstitialImpression(sessionId: String, price: Float)

    @Query("UPDATE session_stats SET appOpenImpressions = appOpenImpressions + 1, appOpenSumEcpm = appOpenSumEcpm + :price WHERE sessionId = :sessionId")
    suspend fun appOpenImpression(sessionId: String, price: Float)

    @Query("UPDATE session_stats SET rewardedImpressions = rewardedImpressions + 1, rewardedSumEcpm = rewardedSumEcpm + :price WHERE sessionId = :sessionId")
    suspend fun rewardedImpression(sessionId: String, price: Float)

    /**
     * The value is added to the summed duration. AdNotifier passes the time in ms from show
     * invocation to close.
     */
    @Query("UPDATE session_stats SET interstitialCloses = interstitialCloses + 1, interstitialSumDuration = interstitialSumDuration + :value WHERE sessionId = :sessionId")
    suspend fun interstitialClose(sessionId: String, value: Long)

    @Query("UPDATE session_stats SET appOpenCloses = appOpenCloses + 1, appOpenSumDuration = appOpenSumDuration + :value WHERE sessionId = :sessionId")
    suspend fun appOpenClose(sessionId: String, value: Long)

    @Query("UPDATE session_stats SET rewardedCloses = rewardedCloses + 1, rewardedSumDuration = rewardedSumDuration + :value WHERE sessionId = :sessionId")
    suspend fun rewardedClose(sessionId: String, value: Long)

    /** [date] is the day's start in local wall-clock epoch ms; [offset] is the zone's UTC offset in ms, added to each stored UTC start. */
    @Query("$REPORT WHERE startedAt + :offset >= :date AND startedAt + :offset < :date + 86400000")
    suspend fun getDailyReport(date: Long, offset: Long): SessionStatsReportRow

    /**
     * sessionCount is 1 when the id exists; otherwise it is 0 and every sum is 0.
     */
    @Query("$REPORT WHERE sessionId = :sessionId")
    suspend fun getSessionReport(sessionId: String): SessionStatsReportRow

    /**
     * With no WHERE clause this sums every row that the deletes below have left.
     */
    @Query(REPORT)
    suspend fun getLifetimeReport(): SessionStatsReportRow

    /**
     * The comparison is strict, so a session whose endedAt equals before is kept.
     */
    @Query("DELETE FROM session_stats WHERE endedAt < :before")
    suspend fun deleteEndedBefore(before: Long)

    /**
     * Keeps the maxRecords rows with the latest startedAt and deletes the rest. Rows that tie at
     * the cut may fall on either side. A maxRecords of 0 empties the subquery and deletes every
     * row, and a negative one, which SQLite reads as no limit, deletes none.
     */
    @Query("DELETE FROM session_stats WHERE sessionId NOT IN (SELECT sessionId FROM session_stats ORDER BY startedAt DESC LIMIT :maxRecords)")
    suspend fun deleteBeyondLatest(maxRecords: Int)
}
