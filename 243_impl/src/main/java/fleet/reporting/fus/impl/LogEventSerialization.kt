/*
 * Converts the FUS log event model to and from surrogate classes, nested part by nested part: the
 * recorder, the group, the action and the system data each have their own pair of conversions. On
 * the way out, map values in the client data and the action data are wrapped with FusValue and
 * serialized into JsonElement. On the way back, they are deserialized and unpacked.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.lion4.FusRecorder
import com.jetbrains.fus.reporting.model.lion4.LogEvent
import com.jetbrains.fus.reporting.model.lion4.LogEventAction
import com.jetbrains.fus.reporting.model.lion4.LogEventGroup
import com.jetbrains.fus.reporting.model.lion4.LogEventSystemData
import fleet.dock.connectors.fus.FusValue
import fleet.dock.connectors.fus.FusValueSerialization
import kotlinx.serialization.json.JsonElement

/**
 * A null system_data or client_data stays null in the surrogate rather than becoming empty.
 */
fun LogEvent.createSurrogate(): LogEventSurrogate =
  LogEventSurrogate(recorder.createSurrogate(),
                    product,
                    ids,
                    internal,
                    time,
                    build,
                    session,
                    group.createSurrogate(),
                    bucket,
                    event.createSurrogate(),
                    system_data?.createSurrogate(),
                    client_data?.mapValues { (_, value) ->
                      FusValue.from(value)
                    }?.serializeMap())

fun FusRecorder.createSurrogate(): FusRecorderSurrogate =
  FusRecorderSurrogate(id, version)

fun LogEventGroup.createSurrogate(): LogEventGroupSurrogate =
  LogEventGroupSurrogate(id, version, state)

/**
 * The serialized data is copied into a mutable map, as fromSurrogate also does when restoring it.
 */
fun LogEventAction.createSurrogate(): LogEventActionSurrogate =
  LogEventActionSurrogate(id, data.mapValues { (_, value) ->
    FusValue.from(value)
  }.serializeMap().toMutableMap(),
                          count)

fun LogEventSystemData.createSurrogate(): LogEventSystemDataSurrogate =
  LogEventSystemDataSurrogate(system_event_id, created, last)

fun LogEventSurrogate.fromSurrogate(): LogEvent =
  LogEvent(recorder.fromSurrogate(),
           product,
           ids,
           internal,
           time,
           build,
           session,
           group.fromSurrogate(),
           bucket,
           event.fromSurrogate(),
           system_data?.fromSurrogate(),
           client_data?.deserializeMap())

fun FusRecorderSurrogate.fromSurrogate(): FusRecorder =
  FusRecorder(id, version)

fun LogEventGroupSurrogate.fromSurrogate(): LogEventGroup =
  LogEventGroup(id, version, state)

fun LogEventActionSurrogate.fromSurrogate(): LogEventAction =
  LogEventAction(id,
                 data.deserializeMap().toMutableMap(),
                 count)

fun LogEventSystemDataSurrogate.fromSurrogate(): LogEventSystemData =
  LogEventSystemData(system_event_id, created, last)

private fun Map<String, FusValue<*>>.serializeMap() = mapValues { (_, value) ->
  FusValueSerialization.serializeValue(value)
}

/**
 * Each JsonElement is deserialized and unpacked. Entries whose unpacked value is null are dropped,
 * so a round trip can lose keys: {a: 1, b: null} comes back as {a: 1}.
 */
private fun Map<String, JsonElement>.deserializeMap() = mapValues { (_, value) ->
  FusValueSerialization.deserializeValue(value).unpack()
}.filterValues {
  it != null
}.mapValues {
  // The filter above leaves no null values, so this assertion cannot throw.
  it.value!!
}
