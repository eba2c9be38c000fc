/*
 * Declares an empty Banner interface with a nested, member-less Size type.
 */
package com.drabenex.xmediator.core.api

internal interface Banner {
    interface Size
}
