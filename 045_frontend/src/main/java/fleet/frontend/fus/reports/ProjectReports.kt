/*
 * Defines the fleet.project state event group, version 20, with two events: projectState, whose
 * fields come from ProjectStructureFieldsDescriptor, and openedFiles, a list of opened-file
 * extensions checked by the FileTypesValidator rule. The descriptor declares each field as a
 * property, then adds fields to the event in its init block, so a property that is never passed to
 * field() there is not sent. File types and configurators are each sent as lists of pairs, each
 * pairing a name with a percentage.
 */
package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.IntEventField
import com.jetbrains.fus.reporting.schema.LongEventField
import com.jetbrains.fus.reporting.schema.ObjectListEventField2
import com.jetbrains.fus.reporting.schema.StringEventField
import com.jetbrains.fus.reporting.schema.StringListEventField
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.editor.scratch.FileTypesValidator

object ProjectReports {
  val EventGroup = EventLogGroup("fleet.project", 20, EventLogGroup.Type.STATE)

  /**
   * A vararg event described by a field-list object, rather than a fixed set of typed parameters
   * like OpenedFilesEvent.
   */
  val StructureEvent: VarargEventId<ProjectStructureFieldsDescriptor> = EventGroup.registerEvent("projectState") { ProjectStructureFieldsDescriptor }

  private val FilesField: StringListEventField = EventFields.StringListValidatedByCustomRule("files", FileTypesValidator.RULE_ID, "extensions of opened files")
  val OpenedFilesEvent: EventId1<List<String>> = EventGroup.registerEvent("openedFiles", FilesField, "opened file types")

  object ProjectStructureFieldsDescriptor : FieldListDescription() {
    val RootCountField: IntEventField = EventFields.Int("rootNumber", "number of project roots")
    val FilesCountField: IntEventField = EventFields.Int("filesNumber", "number of files in the project")
    val ProjectCountField: IntEventField = EventFields.Int("projectsNumber", "number of discovered fleet projects")
    val ProjectSizeField: LongEventField = EventFields.Long("projectSize", "project folder size (bytes)")
    val SmartModeStateField: BooleanEventField = EventFields.Boolean("smartModeEnabled", "smart mode state (true when enabled)")

    val FileTypeField: StringEventField = EventFields.StringValidatedByCustomRule("type", FileTypesValidator.RULE_ID, "extension")
    val FilePercField: IntEventField = EventFields.Int("percentage", "% of files in the project")
    val FileTypesField: ObjectListEventField2<String, Int> = EventFields.ObjectList("fileTypes", FileTypeField, FilePercField, "used file types (ext, %)")

    // This rule id is the same string that registerProjectEvents binds to ConfiguratorValidator;
    // if one is renamed, the other must be renamed too.
    private val ConfiguratorField: StringEventField = EventFields.StringValidatedByCustomRule("configurator", "fleet.project.configurator", "project configurator")
    private val ConfiguratorsPercField: IntEventField = EventFields.Int("configuratorsPercentage", "% of configurators in the project")
    private val ConfigurationTypeField: ObjectListEventField2<String, Int> = EventFields.ObjectList("configurationIds", ConfiguratorField, ConfiguratorsPercField, "used configurations ids (ext, %)")


    // Fields are added in a different order from their declarations. FileTypeField, FilePercField
    // and the configurator subfields are not added on their own; they reach the event only inside
    // their ObjectList fields.
    init {
      field(RootCountField)
      field(FilesCountField)
      field(ProjectSizeField)
      field(FileTypesField)
      field(SmartModeStateField)
      field(ProjectCountField)
      field(ConfigurationTypeField)
    }
  }
}
