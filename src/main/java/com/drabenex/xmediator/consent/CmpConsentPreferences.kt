/*
 * A member-less type that is built from the Application.
 */
package com.drabenex.xmediator.consent

import android.app.Application

internal class CmpConsentPreferences(application: Application)
