/*
 * Implements SettingsPreInit and likewise declares no members.
 */
package com.drabenex.xmediator.core.domain.initialization

internal class EnabledSettingsPreInit : SettingsPreInit
