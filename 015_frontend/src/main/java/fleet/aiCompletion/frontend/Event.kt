package fleet.aiCompletion.frontend

import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup

/**
 * Registers an event of this group that carries one list of strings, in the field [fieldName].
 */
fun EventLogGroup.event(
  eventId: String,
  filterRules: FilterRules,
  fieldName: String,
  data: StringListStringEventData,
): EventId1<List<String>> {
  require(filterRules.allows(eventId)) { "Event $eventId is not allowed in group $id" }
  return registerEvent(eventId, data.field(fieldName))
}
