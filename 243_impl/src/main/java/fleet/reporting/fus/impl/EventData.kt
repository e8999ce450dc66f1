/*
 * Immutable record of one logged event: its id, FUS values, string ids, millisecond system time
 * and numeric system event id.
 */
package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusValue
import fleet.reporting.fus.api.LogEventId

data class EventData(
  val event: LogEventId,
  val data: Map<String, FusValue<*>>,
  val ids: Map<String, String>,
  val systemTimeMillis: Long,
  val systemEventId : Long
)
