/*
 * Declares a factory built from the core configuration, the SDK request repository, user
 * properties and the session event tracker. With no body, it keeps none of them.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.domain.core.CoreConfiguration
import com.drabenex.xmediator.core.domain.tracking.SessionEventTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesService
import com.drabenex.xmediator.core.domain.waterfall.entities.request.SdkRequestRepository

internal class PurchaseEventFactory(
    coreConfiguration: CoreConfiguration,
    sdkRequestRepository: SdkRequestRepository,
    userPropertiesService: UserPropertiesService,
    sessionEventTracker: SessionEventTracker
)
