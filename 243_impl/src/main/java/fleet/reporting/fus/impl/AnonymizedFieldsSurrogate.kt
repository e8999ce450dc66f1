/*
 * Kotlinx-serializable data class, written under the serial name AnonymizedFields, that converts
 * itself into a mutable EventGroupRemoteDescriptors.AnonymizedFields object by copying over its
 * event and field names.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("AnonymizedFields")
internal data class AnonymizedFieldsSurrogate(
  val event: String? = null,
  val fields: Set<String>? = setOf(),
) {
  fun toAnonymizedFields(): EventGroupRemoteDescriptors.AnonymizedFields {
    return EventGroupRemoteDescriptors.AnonymizedFields().also { pojo ->
      pojo.event = event
      // A null fields set counts as empty, and nothing is copied if the target's own fields
      // collection is null.
      pojo.fields?.addAll(fields.orEmpty())
    }
  }

}
