/*
 * A member-less type that is built from the Application.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.utils

import android.app.Application

internal class AdRepositoryUtils(application: Application)
