/*
 * Declares a counter-type statistics event group for completion and registers two events on it.
 * The vararg "completion_shown" event takes its fields from FieldsDescriptor, and
 * "completion_selected" carries a single selected item index.
 */
package fleet.frontend.code.completion

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.VarargEventId

import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.actions.ActionsReports

object CompletionReports {
  /**
   * The group id is "fleet.completion" and the schema version is 22; registerCompletionReporting
   * passes this property by reference.
   */
  internal val EventGroup = EventLogGroup("fleet.completion", 22, EventLogGroup.Type.COUNTER, "Completion statistics")

  val TimeToFirstItemField = EventFields.Int("time_to_first_item_ms", "Time to first item, ms")
  val DurationField = EventFields.Int("duration_ms", "Duration (till last item is loaded), ms")
  val ItemsCountField = EventFields.Int("items_count", "Items count (reported when last item is loaded)")
  val SmartModePresent = EventFields.Boolean("smart_mode_present", "Smart mode present")
  val IntelligentCompletion = EventFields.Boolean("intelligent_completion", "Was the SmartCompletion or a regular Completion action invoked")
  val DocumentationShown = EventFields.Boolean("documentation", "Was the documentation shown")

  /**
   * The event's allowed fields come from FieldsDescriptor.
   */
  val CompletionShownEvent: VarargEventId<FieldsDescriptor> = EventGroup.registerEvent("completion_shown") { FieldsDescriptor }


  val SelectedItemIndexField = EventFields.Int("selected_item_index", "Selected item # in the list received from backend")
  val CompletionVariantSelectedEvent: EventId1<Int> = EventGroup.registerEvent("completion_selected", SelectedItemIndexField)

  /**
   * Each delegated property binds one field to this event's field list.
   */
  object FieldsDescriptor : FieldListDescription() {

    val timeToStart by field(CompletionReports.TimeToFirstItemField)
    val duration by field(CompletionReports.DurationField)
    val itemsCount by field(CompletionReports.ItemsCountField)
    val smartModePresent by field(CompletionReports.SmartModePresent)
    val intelligentCompletion by field(CompletionReports.IntelligentCompletion)
    // Reuses the file type field from ActionsReports, so the same field is declared in both report
    // groups.
    val mediatype by field(ActionsReports.FieldsDescriptor.fileTypeField)
    val documentation by field(CompletionReports.DocumentationShown)
  }
}
