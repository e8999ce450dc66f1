/*
 * Holds one group's remote rule in a serializable form named GroupRemoteRule, with four nullable
 * fields that default to null when absent; toGroupRemoteRule moves them onto a new
 * EventGroupRemoteDescriptors.GroupRemoteRule.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GroupRemoteRule")
internal data class GroupRemoteRuleSurrogate(
  val event_id: Set<String>? = null,                    // allowed event ids
  val event_data: Map<String, Set<String>>? = null,     // allowed data key->values
  val enums: Map<String, Set<String>>? = null,          // allowed enum values
  val regexps: Map<String, String>? = null,             // allowed regexps
) {
  fun toGroupRemoteRule(): EventGroupRemoteDescriptors.GroupRemoteRule = EventGroupRemoteDescriptors.GroupRemoteRule().apply {
    // The this@ labels are needed because inside apply the bare names resolve to the target rule's
    // own fields.
    this.event_id = this@GroupRemoteRuleSurrogate.event_id
    this.event_data = this@GroupRemoteRuleSurrogate.event_data
    this.enums = this@GroupRemoteRuleSurrogate.enums
    this.regexps = this@GroupRemoteRuleSurrogate.regexps
  }
}
