/*
 * Enables the circuit breaker and fails two loads against the erroring placement. It then checks
 * that a third load, even of a working placement, fails with a null HTTP code.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.TestSdk
import com.drabenex.xmediator.core.utils.XMediatorToggles
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CircuitBreakerTest {
    @Test
    fun afterTheStoredNumberOfFailuresRequestsFailWithoutReachingTheServer() {
        // The toggle is global to the JVM, so finally turns it off again whatever the outcome.
        XMediatorToggles.isCircuitBreakerEnabled = true
        try {
            TestSdk.start()
            val failure = "loadFailed:RequestFailed(httpError=HttpError(code=500, message={\"error\":\"configured failure\"}))"
            assertEquals(listOf(failure), load("rewarded-error"))
            assertEquals(listOf(failure), load("rewarded-error"))
            // Two failures match the stored failures count of 2, so the breaker is open here and
            // the error carries no status code.
            assertEquals(listOf("loadFailed:RequestFailed(httpError=HttpError(code=null, message=circuit breaker open))"), load("rewarded-main"))
        } finally {
            XMediatorToggles.isCircuitBreakerEnabled = false
        }
    }
}
