/*
 * Reasons a show did not happen: four data-less state cases, a capping rule's id, or an adapter
 * failure whose code and name may be null.
 */
package com.drabenex.xmediator.core.api.entities

sealed class ShowError {
    data object NotRequested : ShowError()
    data object Loading : ShowError()
    data object AlreadyUsed : ShowError()
    data object NoLongerAvailable : ShowError()
    data class Capped(val ruleId: String) : ShowError()
    data class ShowFailed(val adapterCode: Int?, val errorName: String?) : ShowError()
}
