package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal enum class AdCacheType { APP_OPEN, BANNER, INTERSTITIAL, REWARDED }

/** [size] would tell banner sizes apart; fullscreen types map one to one. */
internal fun AdType.toAdCacheType(size: Banner.Size?): AdCacheType = AdCacheType.valueOf(name)

internal fun AdCacheType.toAdType(): AdType = AdType.valueOf(name)
