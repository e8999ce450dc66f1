/*
 * Builds one JSON description of every FUS event group by making one pass per FusApiKind. Each
 * pass turns that kind's groups into an EventsScheme and stamps each group with the kind's
 * recorder id. The schemes are then joined, sorted and encoded. Encoding goes through
 * EventsSchemeSerializer, which writes serializable surrogate copies built by the toSurrogate
 * extensions and converts back when reading.
 */
package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.EventsSchemeBuilder
import com.jetbrains.fus.reporting.schema.generation.EventDescriptor
import com.jetbrains.fus.reporting.schema.generation.EventsScheme
import com.jetbrains.fus.reporting.schema.generation.FieldDescriptor
import com.jetbrains.fus.reporting.schema.generation.GroupDescriptor
import fleet.common.fus.eventLogGroupsByKind
import fleet.common.plugins.currentShipVersion
import fleet.dock.connectors.fus.FusApiKind
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

fun getFusSchema(): String {
  // reduce throws if FusApiKind has no entries. The merged result keeps only the first kind's
  // buildNumber, because later schemes add just their group lists to the accumulator.
  return FusApiKind.entries.map { kind ->
      val eventGroups = eventLogGroupsByKind(kind)
      val scheme = EventsSchemeBuilder.buildEventsScheme(eventGroups, currentShipVersion().version)
      // Overrides whatever recorder the builder set, so each group is tagged with the kind it came
      // from.
      scheme.copy(scheme = scheme.scheme.map { group ->
        group.copy(recorder = kind.recorderId)
      })
    }.reduce { acc, eventsScheme ->
      acc.copy(scheme = acc.scheme + eventsScheme.scheme)
    }.toJson()
}

// Groups, events, fields and values are sorted so the JSON output is stable.
private fun EventsScheme.toJson(): String {
  // sortedBy is stable, so groups end up ordered by recorder and, within one recorder, by id.
  // LinkedHashSet keeps this sorted order when the sets are rebuilt.
  val sorted = copy(scheme = scheme.sortedBy { it.id }
    .sortedBy { it.recorder }
    .map { group ->
      group.copy(schema = LinkedHashSet(group.schema
        .sortedBy { it.event }
        .map { event ->
          event.copy(fields = LinkedHashSet(event.fields.sortedBy { it.path }
            .map { field ->
              field.copy(value = LinkedHashSet(field.value.sorted()))
            }))
        })
      )
    })
  return Json.encodeToString(EventsSchemeSerializer, sorted)
}

private fun EventsScheme.toSurrogate() = EventsSchemeSurrogate(buildNumber, scheme.map { it.toSurrogate() })

/**
 * toSet keeps iteration order, so the sorting done in toJson survives the conversion.
 */
private fun GroupDescriptor.toSurrogate() =
  GroupDescriptorSurrogate(id, type, version, recorder, schema.map { it.toSurrogate() }.toSet(), description)

private fun EventDescriptor.toSurrogate() =
  EventDescriptorSurrogate(event, fields.map { it.toSurrogate() }.toSet(), description)

private fun FieldDescriptor.toSurrogate() =
  FieldDescriptorSurrogate(path, value, dataType, shouldBeAnonymized, description)

// Writes and reads an EventsScheme in the form of its surrogate.
internal object EventsSchemeSerializer : KSerializer<EventsScheme> {
  // Reusing the surrogate's descriptor makes the declared shape match what serialize writes.
  override val descriptor: SerialDescriptor = EventsSchemeSurrogate.serializer().descriptor

  override fun serialize(encoder: Encoder, value: EventsScheme) {
    encoder.encodeSerializableValue(EventsSchemeSurrogate.serializer(), value.toSurrogate())
  }

  override fun deserialize(decoder: Decoder): EventsScheme =
    decoder.decodeSerializableValue(EventsSchemeSurrogate.serializer()).toEventsScheme()
}
