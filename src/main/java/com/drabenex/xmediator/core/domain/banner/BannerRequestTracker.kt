/*
 * Declares an empty tracker type with no constructor arguments or members.
 */
package com.drabenex.xmediator.core.domain.banner

internal class BannerRequestTracker
