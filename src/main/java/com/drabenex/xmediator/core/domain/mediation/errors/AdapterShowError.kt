/*
 * Show failures; ShowFailed carries an optional adapter code and an optional error name.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

sealed class AdapterShowError {
    data class ShowFailed(val adapterCode: Int?, val errorName: String?) : AdapterShowError()
}
