/*
 * Declares SettingsProvider, an internal interface without members, which DefaultSettingsProvider
 * implements.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

internal interface SettingsProvider
