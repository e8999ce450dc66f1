/*
 * Logs typed schema events through a FusEventLogger by flattening their values into a string map.
 * Every entry point funnels into logRaw. The typed logDock overloads build a field map with
 * buildEventData, and logVararg builds one from FieldValue pairs. logRaw then adds the workspace
 * id, wraps each value as a FusValue, encodes each as JSON text and tags the call with the group's
 * id, version and state flag.
 */
package fleet.dock.connectors.fus

import com.jetbrains.fus.reporting.schema.BaseEventId
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.VarargEventId

import fleet.reporting.fus.api.FusEventLogger
import fleet.reporting.fus.api.LogEventId
import fleet.reporting.fus.api.LogGroupId
import fleet.util.UID

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal const val WORKSPACE_ID_KEY = "workspace_id"

fun BaseEventId.logRaw(logger: FusEventLogger, workspaceId: UID?, data: Map<String, Any?> = emptyMap()) {
  // Right-hand entries win, so this workspace id replaces any workspace_id already in data.
  val enrichedData = data + mapOf(WORKSPACE_ID_KEY to workspaceId?.id)
  val serializeData = enrichedData.mapValues { FusValue.from(it.value) }
  logger.logEvent(
    LogEventId(
      groupId = LogGroupId(
        id = group.id,
        version = group.version,
        isState = group.type == EventLogGroup.Type.STATE
      ),
      eventId = eventId
    ),
    eventData = serializeData.serializeMap()
  )
}

fun VarargEventId<*>.logVararg(logger: FusEventLogger, workspaceId: UID?, vararg reportedFields: FieldValue<*>) {
  // Fields whose data is null are left out; if two fields share a name, the later one's value is
  // kept.
  logRaw(logger, workspaceId, reportedFields.asIterable()
    .filter { it.data != null }
    .associate { it.field.name to it.data })
}

fun EventId.logDock(logger: FusEventLogger, workspaceId: UID?) {
  logRaw(logger, workspaceId, buildEventData())
}

fun <T> EventId1<T>.logDock(logger: FusEventLogger, workspaceId: UID?, value: T) {
  logRaw(logger, workspaceId, buildEventData(value))
}

fun <T1, T2> EventId2<T1, T2>.logDock(logger: FusEventLogger, workspaceId: UID?, value1: T1, value2: T2) {
  logRaw(logger, workspaceId, buildEventData(value1, value2))
}

/** The call form of [EventId2.logDock]. */
@JvmName("logDockOf")
fun <T1, T2> logDock(eventId: EventId2<T1, T2>, logger: FusEventLogger, workspaceId: UID?, value1: T1, value2: T2) {
  eventId.logDock(logger, workspaceId, value1, value2)
}

fun <T1, T2, T3> EventId3<T1, T2, T3>.logDock(
  logger: FusEventLogger,
  workspaceId: UID?,
  value1: T1,
  value2: T2,
  value3: T3
) {
  logRaw(logger, workspaceId, buildEventData(value1, value2, value3))
}

private fun Map<String, FusValue<*>>.serializeMap(): Map<String, String> {
  // Each value is encoded as its own JSON text, so the logger receives a flat map of strings
  // rather than one nested JSON object.
  return mapValues { Json.encodeToString(JsonElement.serializer(), FusValueSerialization.serializeValue(it.value)) }
}

/**
 * When no description is given, the group's own description is used; the delegate takes creator
 * before description.
 */
fun <D : FieldListDescription> EventLogGroup.registerEvent(
  eventId: String,
  description: String? = null,
  creator: () -> D
) = registerEvent(eventId, creator, description ?: this.description)
