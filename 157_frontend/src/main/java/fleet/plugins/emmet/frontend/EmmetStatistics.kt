/*
 * Declares a usage-statistics event group with four integer fields for durations and lengths, then
 * registers one event in it. The event's payload is described by FieldsDescriptor, which combines
 * these local fields with file type and language fields taken from ActionsReports.
 */
package fleet.plugins.emmet.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.IntEventField
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.actions.ActionsReports

object EmmetStatistics {
  /**
   * Every property is nullable, so any field may be left out of a reported event.
   */
  object FieldsDescriptor : FieldListDescription() {
    val emmetDuration: Int? by field(EmmetStatistics.emmetRunDurationField)
    val insertSnippetDuration: Int? by field(EmmetStatistics.insertSnippetDurationField)
    val abbreviationLength: Int? by field(EmmetStatistics.abbreviationLength)
    val templateLength: Int? by field(EmmetStatistics.templateLength)
    val fileType: String? by field(ActionsReports.FieldsDescriptor.fileTypeField)
    val languageId: String? by field(ActionsReports.FieldsDescriptor.languageIdField)
  }

  /**
   * Group id "fleet.emmet", version 7, of counter type.
   */
  val EventGroup: EventLogGroup = EventLogGroup("fleet.emmet", 7,
                                                                 EventLogGroup.Type.COUNTER,
                                                                 "Emmet statistics")

  val emmetRunDurationField: IntEventField = EventFields.Int("emmet_run_duration_ms", "Emmet run duration, ms")
  val insertSnippetDurationField: IntEventField = EventFields.Int("insert_snippet_duration_ms", "Insert snippet duration, ms")

  val abbreviationLength: IntEventField = EventFields.Int("abbr_length", "Abbreviation length, symbols")
  val templateLength: IntEventField = EventFields.Int("template_length", "Template length, symbols")

  /**
   * Kept after the field declarations because FieldsDescriptor reads those fields when it is first
   * initialised. If the lambda runs during registration, placing this line earlier would hand it
   * fields that are not yet set.
   */
  val emmetCalledEvent: VarargEventId<FieldsDescriptor> = EventGroup.registerEvent("emmet_called") { FieldsDescriptor }
}
