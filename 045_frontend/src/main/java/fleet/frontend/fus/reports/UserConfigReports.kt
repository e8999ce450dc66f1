/*
 * Declares the schema for the user config state event: a STATE group at version 2, three numeric
 * fields and a descriptor that lists them with the files-count field owned by ProjectReports.
 * StateEvent registers "configState" under that group using the descriptor.
 */
package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import fleet.dock.connectors.fus.registerEvent

object UserConfigReports {
  val EventGroup = EventLogGroup(
    "fleet.user.config", 2,
    EventLogGroup.Type.STATE, "User config (mem, cpu etc)")

  object UserConfigFieldsDescriptor : FieldListDescription() {
    init {
      field(XmxField)
      field(MemoryField)
      field(ProcNumField)
      field(ProjectReports.ProjectStructureFieldsDescriptor.FilesCountField)
    }
  }

  /**
   * The descriptor is passed as a lambda rather than as a direct value.
   */
  val StateEvent = EventGroup.registerEvent("configState") { UserConfigFieldsDescriptor }

  /**
   * Values are in megabytes, as produced by UserConfigReporter's toMB.
   */
  val XmxField = EventFields.Long("xmxMem", "Max mem available to JVM (MB)")
  val MemoryField = EventFields.Long("mem", "Memory size (MB) available on the machine")
  val ProcNumField = EventFields.Int("processors", "Number of processors in the system")
}
