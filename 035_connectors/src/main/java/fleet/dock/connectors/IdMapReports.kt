/*
 * Defines a counter event group for usage statistics with one pair event that links a Fleet
 * machine id to a FUS machine id. Both ids are string fields checked by the same inline regex. The
 * event registers them in order, so its two String arguments are the Fleet id first and the FUS id
 * second.
 */
package fleet.dock.connectors

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.StringEventField

object IdMapReports {
  val EventGroup: EventLogGroup = EventLogGroup(
    groupId = "map.fleet.fus",
    version = 4,
    type = EventLogGroup.Type.COUNTER
  )

  /**
   * The regex accepts 40 to 64 hex digits in either case, or the word undefined, so a 40-digit hex
   * id or undefined both pass.
   */
  val MachineIdFltField: StringEventField = EventFields.StringValidatedByInlineRegexp(name = "machine_id_flt",
                                                                                     regexp = "([0-9A-Fa-f]{40,64})|undefined",
                                                                                     description = "Fleet machine_id, not salted (will not match with machine ids from Fleet events, those are additionally salted on server)")

  val MachineIdFusField: StringEventField = EventFields.StringValidatedByInlineRegexp(name = "machine_id_fus",
                                                                                     regexp = "([0-9A-Fa-f]{40,64})|undefined",
                                                                                     description = "FUS machine_id, not salted (should match with ids sent by other products)")
  val Report: EventId2<String, String> = EventGroup.registerEvent("pair",
                                                                  MachineIdFltField,
                                                                  MachineIdFusField,
                                                                  description = "Pair (id_flt, id_fus). For now, use id_flt from ids, not from the pair")
}
