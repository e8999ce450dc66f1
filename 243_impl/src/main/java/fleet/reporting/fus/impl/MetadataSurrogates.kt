package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors
import kotlinx.serialization.Serializable

/** Serializable form of the metadata: which groups, events and values the server accepts. */
@Serializable
internal data class EventGroupRemoteDescriptorsSurrogate(
  val groups: List<EventGroupRemoteDescriptorSurrogate> = emptyList(),
  val rules: GroupRemoteRuleSurrogate? = null,
  val version: String? = null,
) {
  fun toDescriptors(): EventGroupRemoteDescriptors = EventGroupRemoteDescriptors().also { d ->
    d.groups = groups.mapTo(ArrayList()) { it.toDescriptor() }
    d.rules = rules?.toGroupRemoteRule()
    d.version = version
  }
}

@Serializable
internal data class GroupBuildRangeSurrogate(val from: String? = null, val to: String? = null) {
  fun toRange(): EventGroupRemoteDescriptors.GroupBuildRange =
    EventGroupRemoteDescriptors.GroupBuildRange().also { it.from = from; it.to = to }
}

@Serializable
internal data class EventGroupRemoteDescriptorSurrogate(
  val id: String? = null,
  val builds: List<GroupBuildRangeSurrogate>? = null,
  val versions: List<GroupBuildRangeSurrogate>? = null,
  val rules: GroupRemoteRuleSurrogate? = null,
  val anonymized_fields: List<AnonymizedFieldsSurrogate>? = null,
) {
  fun toDescriptor(): EventGroupRemoteDescriptors.EventGroupRemoteDescriptor =
    EventGroupRemoteDescriptors.EventGroupRemoteDescriptor().also { d ->
      d.id = id
      d.builds = builds.orEmpty().mapTo(ArrayList()) { it.toRange() }
      d.versions = versions.orEmpty().mapTo(ArrayList()) { it.toRange() }
      d.rules = rules?.toGroupRemoteRule()
      d.anonymized_fields = anonymized_fields.orEmpty().mapTo(ArrayList()) { it.toAnonymizedFields() }
    }
}
