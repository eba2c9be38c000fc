/*
 * Initializes with an app key the stub treats as disabled, and checks that a load yields exactly
 * one callback, a failure with AppDisabled.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.TestSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisabledAppTest {
    @Test
    fun aDisabledAppFailsEveryLoad() {
        TestSdk.start("disabled-app-key")
        assertEquals(listOf("loadFailed:AppDisabled"), load("rewarded-main"))
    }
}
