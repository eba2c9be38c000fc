/*
 * Declares an OkHttp image downloader tied to the in-memory images object.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import okhttp3.OkHttpClient

internal class OkHttpImageDownloader(okHttpClient: OkHttpClient, imagesRepository: InMemoryImagesRepository)
