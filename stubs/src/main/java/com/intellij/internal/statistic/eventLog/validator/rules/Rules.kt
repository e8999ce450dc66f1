// Stand-in for the statistics validator's per-value rule context.
package com.intellij.internal.statistic.eventLog.validator.rules

/** The event a value is checked for. */
class EventContext(val eventId: String, val eventData: Map<String, Any>)
