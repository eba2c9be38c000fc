package com.drabenex.xmediator.core.domain.capping.infrastructure.engine

/** Names of the rules that cap the request; empty when none does. */
internal class CappingDecision(val matchedRules: List<String>)
