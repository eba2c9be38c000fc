/*
 * Key-value pairs that ManualAdLoader sends as the request's custom properties.
 */
package com.drabenex.xmediator.core.api.entities

data class CustomProperties(val values: Map<String, Any> = emptyMap())
