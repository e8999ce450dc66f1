// Stand-in for the usage statistics library's scheme builder: the description of registered groups, as uploaded to the server.
package com.jetbrains.fus.reporting.schema

import com.jetbrains.fus.reporting.schema.generation.EventDescriptor
import com.jetbrains.fus.reporting.schema.generation.EventsScheme
import com.jetbrains.fus.reporting.schema.generation.FieldDataType
import com.jetbrains.fus.reporting.schema.generation.FieldDescriptor
import com.jetbrains.fus.reporting.schema.generation.GroupDescriptor
import com.jetbrains.fus.reporting.schema.generation.GroupType

object EventsSchemeBuilder {
  /** The scheme of [groups]; fields of object lists are named `list.field`. */
  fun buildEventsScheme(groups: Collection<EventLogGroup>, buildNumber: String? = null, recorder: String? = null): EventsScheme =
    EventsScheme(buildNumber, groups.map { g ->
      GroupDescriptor(
        id = g.id,
        type = if (g.type == EventLogGroup.Type.STATE) GroupType.STATE else GroupType.COUNTER,
        version = g.version,
        schema = g.events.mapTo(LinkedHashSet()) { e -> EventDescriptor(e.eventId, fields(e.getFields(), ""), e.description) },
        description = g.description,
        recorder = recorder,
      )
    })

  private fun fields(fields: List<EventField<*>>, prefix: String): Set<FieldDescriptor> = fields.flatMapTo(LinkedHashSet()) { f ->
    when (f) {
      is ObjectListEventField<*> -> fields(f.fields, prefix + f.name + ".")
      is ObjectListEventField2<*, *> -> fields(f.fields, prefix + f.name + ".")
      else -> listOf(FieldDescriptor(
        path = prefix + f.name,
        value = f.validationRule.toSet(),
        dataType = if (f is StringListEventField) FieldDataType.ARRAY else FieldDataType.PRIMITIVE,
        shouldBeAnonymized = f is StringEventField.Anonymized,
        description = f.description,
      ))
    }
  }
}
