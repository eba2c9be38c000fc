/*
 * Records per-session ad statistics through SessionStatsDao and reads them back as
 * SessionStatsReport values. addSession creates a session row from a SessionInfo. Later
 * impression, close and update calls find that row by its sessionId alone. Every method catches
 * any Exception from the DAO and logs it, so a storage failure never reaches the caller: failed
 * writes are dropped, and failed report reads return null.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SessionStatsRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Keeps no state of its own beyond the DAO passed to the constructor.
 */
internal class RoomSessionStatsRepository(
    private val sessionStatsDao: SessionStatsDao
) : SessionStatsRepository {

    /**
     * Copies all four SessionInfo fields into a new entity. A failed insert is only logged as an
     * error, so the caller cannot tell that it failed.
     */
    override suspend fun addSession(sessionInfo: SessionInfo) {
        try {
            val session = SessionStatsEntity(
                sessionId = sessionInfo.sessionId,
                userId = sessionInfo.userId,
                startedAt = sessionInfo.startedAt,
                endedAt = sessionInfo.endedAt,
            )
            sessionStatsDao.insertSession(session)
        } catch (e: Exception) {
            XMediatorLogger.error(Category.sessionStats) { "Error adding new session: ${e.message}" }
        }
    }

    /**
     * Unlike the other members, this is not a suspend function. Only startedAt and endedAt are
     * passed for the given sessionId, so the update never rewrites userId. Failures are logged as
     * warnings.
     */
    override fun updateSession(sessionInfo: SessionInfo) {
        try {
            sessionStatsDao.updateSession(
                sessionId = sessionInfo.sessionId,
                startedAt = sessionInfo.startedAt,
                endedAt = sessionInfo.endedAt,
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error updating session: ${e.message}" }
        }
    }

    override suspend fun trackImpression(sessionInfo: SessionInfo, adType: AdType, price: Float) {
        try {
            // Banner, interstitial, app open and rewarded each go to their own DAO call along with
            // the price. Any other ad type writes nothing and only logs a warning.
            when (adType) {
                AdType.BANNER -> {
                    sessionStatsDao.bannerImpression(sessionInfo.sessionId, price)
                }
                AdType.INTERSTITIAL -> {
                    sessionStatsDao.interstitialImpression(sessionInfo.sessionId, price)
                }
                AdType.APP_OPEN -> {
                    sessionStatsDao.appOpenImpression(sessionInfo.sessionId, price)
                }
                AdType.REWARDED -> {
                    sessionStatsDao.rewardedImpression(sessionInfo.sessionId, price)
                }
                else -> {
                    XMediatorLogger.warning(Category.sessionStats) { "Attempted to track impression for ad type $adType" }
                }
            }
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error tracking impression for adType $adType: ${e.message}" }
        }
    }

    override suspend fun trackClose(sessionInfo: SessionInfo, adType: AdType, value: Long) {
        try {
            // Banner has no branch here. For example, trackClose with AdType.BANNER falls to the
            // else branch, logs a warning and stores nothing.
            when (adType) {
                AdType.INTERSTITIAL -> sessionStatsDao.interstitialClose(sessionInfo.sessionId, value)
                AdType.APP_OPEN -> sessionStatsDao.appOpenClose(sessionInfo.sessionId, value)
                AdType.REWARDED -> sessionStatsDao.rewardedClose(sessionInfo.sessionId, value)
                else -> {
                    XMediatorLogger.warning(Category.sessionStats) { "Attempted to track close for ad type $adType" }
                }
            }
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error tracking close for adType $adType: ${e.message}" }
        }
    }

    /**
     * date and offset are passed unchanged to the DAO query, and the result is mapped with
     * toSessionStatsReport. An exception in either the query or the mapping is logged and returns
     * null.
     */
    override suspend fun getDailyReport(date: Long, offset: Long): SessionStatsReport? = try {
        val result = sessionStatsDao.getDailyReport(date, offset)
        result.toSessionStatsReport()
    } catch (e: Exception) {
        XMediatorLogger.warning(Category.sessionStats) { "Error generating report for date $date: ${e.message}" }
        null
    }

    /**
     * Follows the same query, map and catch steps as getDailyReport, keyed only by the sessionId.
     */
    override suspend fun getSessionReport(sessionId: String): SessionStatsReport? = try {
        val result = sessionStatsDao.getSessionReport(sessionId)
        result.toSessionStatsReport()
    } catch (e: Exception) {
        XMediatorLogger.warning(Category.sessionStats) { "Error generating report for session $sessionId: ${e.message}" }
        null
    }

    /**
     * Follows the same steps as getDailyReport, but passes no arguments to the DAO query.
     */
    override suspend fun getLifetimeReport(): SessionStatsReport? = try {
        val result = sessionStatsDao.getLifetimeReport()
        result.toSessionStatsReport()
    } catch (e: Exception) {
        XMediatorLogger.warning(Category.sessionStats) { "Error generating lifetime report: ${e.message}" }
        null
    }
}
