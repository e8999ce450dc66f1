// Stand-in for the usage statistics library's server-side event rules.
package com.jetbrains.fus.reporting.model.metadata

class EventGroupRemoteDescriptors {
  /** What the server accepts for one group. */
  class GroupRemoteRule {
    var event_id: Set<String>? = null
    var event_data: Map<String, Set<String>>? = null
    var enums: Map<String, Set<String>>? = null
    var regexps: Map<String, String>? = null
  }

  /** Fields of one event that are anonymized. */
  class AnonymizedFields {
    var event: String? = null
    var fields: MutableSet<String>? = HashSet()
  }

  class GroupBuildRange {
    var from: String? = null
    var to: String? = null
  }

  class EventGroupRemoteDescriptor {
    var id: String? = null
    var builds: MutableList<GroupBuildRange>? = ArrayList()
    var versions: MutableList<GroupBuildRange>? = ArrayList()
    var rules: GroupRemoteRule? = null
    var anonymized_fields: MutableList<AnonymizedFields>? = ArrayList()
  }

  var groups: MutableList<EventGroupRemoteDescriptor> = ArrayList()
  var rules: GroupRemoteRule? = null
  var version: String? = null
}
