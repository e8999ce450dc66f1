// Stand-in for the statistics validator's shared enums and regular expressions of a group.
package com.intellij.internal.statistic.eventLog.validator.rules.beans

class EventGroupContextData(val enums: Map<String, Set<String>>, val regexps: Map<String, String>)
