/*
 * Declares a gesture detector built from the application and the debugging suite repository; it
 * adds no members to the interface.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.app.Application
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

internal class OneShakeDetector(application: Application, debuggingSuiteRepository: DebuggingSuiteRepository) : GestureDetector
