/*
 * Declares a repository class built from a SettingsApi, which it does not keep.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

internal class SettingsRepository(settingsApi: SettingsApi)
