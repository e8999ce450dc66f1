/*
 * Serializable event descriptor, under serial name "EventDescriptor", that converts into the
 * reporting schema's EventDescriptor.
 */
package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.generation.EventDescriptor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("EventDescriptor")
internal data class EventDescriptorSurrogate(
  val event: String,
  val fields: Set<FieldDescriptorSurrogate>,
  val description: String?) {

  /**
   * Maps each field surrogate to a field descriptor and collects them into a set again; event and
   * description pass through unchanged, a null description included.
   */
  fun toEventDescriptor(): EventDescriptor = EventDescriptor(event, fields.map { it.toFieldDescriptor() }.toSet(), description)
}
