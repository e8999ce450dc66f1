// Stand-in for the usage statistics library's remote configuration. Fields are set by reflection
// from the parsed configuration, so they are plain mutable fields.
package com.jetbrains.fus.reporting.model.config.v4

class EventLogMajorVersionBorders {
  var from: String? = null
  var to: String? = null
}

class EventLogConfigFilterCondition {
  var releaseType: String? = null
  var from: Int = 0
  var to: Int = Int.MAX_VALUE

  /** Whether [bucket] lies in [from, to). */
  fun accepts(bucket: Int): Boolean = bucket >= from && bucket < to
}

class EventLogConfigVersions {
  var majorBuildVersionBorders: EventLogMajorVersionBorders? = null
  var endpoints: Map<String, String>? = null
  var options: Map<String, String>? = null
  var releaseFilters: List<EventLogConfigFilterCondition>? = null
}

class EventLogExternalSettings {
  var productCode: String? = null
  var versions: List<EventLogConfigVersions>? = null
}
