/*
 * Declares an implementation of SettingsProvider with no members of its own.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

internal class DefaultSettingsProvider : SettingsProvider
