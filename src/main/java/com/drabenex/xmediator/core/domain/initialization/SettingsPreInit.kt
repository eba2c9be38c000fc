/*
 * Declares SettingsPreInit, an internal interface without any members.
 */
package com.drabenex.xmediator.core.domain.initialization

internal interface SettingsPreInit
