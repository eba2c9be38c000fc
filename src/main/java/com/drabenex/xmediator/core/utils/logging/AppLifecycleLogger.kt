/*
 * Declares an app lifecycle logger class with no parameters or members.
 */
package com.drabenex.xmediator.core.utils.logging

internal class AppLifecycleLogger
