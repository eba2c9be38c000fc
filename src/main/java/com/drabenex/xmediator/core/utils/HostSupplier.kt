package com.drabenex.xmediator.core.utils

/** The mediation server's base URL: the system property `xmediator.host`, else the default. */
internal object HostSupplier {
    const val HOST_PROPERTY = "xmediator.host"
    private const val DEFAULT_HOST = "https://mediation.invalid/"

    fun getHost(): String = System.getProperty(HOST_PROPERTY) ?: DEFAULT_HOST
}
