/*
 * The first test shows and dismisses a rewarded ad through the module, polls the session report
 * until the close is counted, then checks one impression at 0.002. The second writes four sessions
 * that straddle a local day into an in-memory Room database and checks the daily and lifetime
 * reports. The third checks that the DataStore-backed configuration repository reads back what it
 * saved, and returns DEFAULT when nothing or malformed JSON is stored.
 */
package com.drabenex.xmediator.core.domain.segmentation

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.drabenex.xmediator.core.Recorder
import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.XMediatorModule
import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport.AdTypeStats
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore.PreferencesSegmentationConfigRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.RoomSessionStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SessionStatsTest {
    /**
     * A fresh folder per test, deleted afterwards, so the DataStore file starts out missing.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aShownAndDismissedAdIsOneImpressionAtItsPriceAndOneCloseOfTheSession() {
        val activity = TestSdk.start()
        val recorder = Recorder()
        XMediatorModule.createFullscreenAd(AdType.REWARDED, "rewarded-main").apply {
            loadListener = recorder
            showListener = recorder
            load(CustomProperties())
            TestSdk.await { isReady() }
            show(activity, "menu")
        }
        // Polls until the rewarded close is counted before reading the other stats.
        TestSdk.await { runBlocking { XMediatorModule.sessionStats.getSessionReport() }?.adTypeStats?.get(AdType.REWARDED)?.closes == 1 }
        val stats = runBlocking { XMediatorModule.sessionStats.getSessionReport() }!!.adTypeStats.getValue(AdType.REWARDED)
        assertEquals(1, stats.impressions)
        // Matches the 0.002 price of the stubnet impression, within 1e-6.
        assertEquals(0.002, stats.sumEcpm, 1e-6)
    }

    @Test
    fun aDailyReportHoldsTheSessionsStartedThatLocalDayAndTheLifetimeReportAll() = runBlocking {
        val database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), SessionStatsDatabase::class.java).build()
        val repository = RoomSessionStatsRepository(database.sessionStatsDao())
        // 20 000 days after the epoch, which is a UTC midnight.
        val day = 20_000 * 86_400_000L
        val hour = 3_600_000L
        // Tracking calls name a stored session by id; the zero times here differ from the stored
        // ones.
        fun session(id: String) = SessionInfo(id, "user", 0, 0)
        // With an offset of one hour, the local day is [day - hour, day + 23 * hour). "before" is
        // 1 ms too early, "first" is the day's first millisecond, "last" its last, and "after"
        // falls on the exclusive end.
        listOf("before" to day - hour - 1, "first" to day - hour, "last" to day + 23 * hour - 1, "after" to day + 23 * hour)
            .forEach { (id, start) -> repository.addSession(SessionInfo(id, "user", start, start + 1000)) }
        repository.trackImpression(session("first"), AdType.REWARDED, 0.5f)
        repository.trackClose(session("first"), AdType.REWARDED, 300)
        repository.trackImpression(session("last"), AdType.BANNER, 0.25f)
        repository.trackClose(session("last"), AdType.BANNER, 100)

        // One hour east of UTC, the local day starts an hour before the UTC one.
        val daily = repository.getDailyReport(day, hour)!!
        // Only "first" and "last" fall inside the local day.
        assertEquals(2, daily.sessionCount)
        // The rewarded ad of "first" counts one impression at 0.5 and one close with its 300.
        assertEquals(AdTypeStats(1, 0.5, 1, 300), daily.adTypeStats[AdType.REWARDED])
        assertEquals(AdTypeStats(1, 0.25, null, null), daily.adTypeStats[AdType.BANNER])
        // The lifetime report counts all four stored sessions.
        assertEquals(4, repository.getLifetimeReport()!!.sessionCount)
        database.close()
    }

    @Test
    fun theConfigurationReadsBackAsSavedAndAsDefaultWhenMissingOrMalformed() = runBlocking {
        // The file lives in the per-test folder, so the first read sees an empty store.
        val dataStore = PreferenceDataStoreFactory.create(produceFile = { File(folder.root, "config.preferences_pb") })
        val repository = PreferencesSegmentationConfigRepository(dataStore, Gson())
        assertEquals(SegmentationSessionConfiguration.DEFAULT, repository.getConfiguration())

        val configuration = SegmentationSessionConfiguration(10, 60, listOf(3600L), 500)
        repository.saveConfiguration(configuration)
        assertEquals(configuration, repository.getConfiguration())

        // Writes malformed JSON under the key the repository reads, so parsing fails and the read
        // returns DEFAULT.
        dataStore.edit { it[stringPreferencesKey("x3m_segmentation_session_config")] = "{not json" }
        assertEquals(SegmentationSessionConfiguration.DEFAULT, repository.getConfiguration())
    }
}
