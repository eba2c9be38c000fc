/*
 * Implements SettingsPreInit and declares no members of its own.
 */
package com.drabenex.xmediator.core.domain.initialization

internal class DisabledSettingsPreInit : SettingsPreInit
