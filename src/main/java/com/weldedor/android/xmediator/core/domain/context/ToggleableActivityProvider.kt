/*
 * Declares the toggleable activity provider over the application, with no members.
 */
package com.weldedor.android.xmediator.core.domain.context

import android.app.Application

internal class ToggleableActivityProvider(application: Application)
