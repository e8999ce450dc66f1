/*
 * Serializable mirror of EventsScheme under that serial name, which EventsSchemeSerializer encodes
 * in its place and converts back after decoding.
 */
package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.generation.EventsScheme
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("EventsScheme")
internal data class EventsSchemeSurrogate(
  val buildNumber: String?,
  val scheme: List<GroupDescriptorSurrogate>
) {
  fun toEventsScheme() = EventsScheme(buildNumber, scheme.map { it.toGroupDescriptor() })
}
