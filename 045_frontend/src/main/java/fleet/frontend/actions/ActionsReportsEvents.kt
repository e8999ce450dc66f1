package fleet.frontend.actions

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.dock.connectors.fus.registerEvent

/**
 * The FUS group of action invocations: one vararg event whose fields are listed in [FieldsDescriptor].
 */
object ActionsReports {
  val EventGroup: EventLogGroup = EventLogGroup("fleet.actions", 1, EventLogGroup.Type.COUNTER, "Actions invocations")

  /** How an action was started; [id] is the value sent in the invocation method field. */
  enum class ActionInvocationMethod(val id: String) {
    Unknown("unknown"),
    Keyboard("keyboard"),
    Mouse("mouse"),
    Reactivity("reactivity"),
    Accessibility("accessibility"),
    AppMenu("app_menu"),
  }

  object FieldsDescriptor : FieldListDescription() {
    /** Mouse buttons reported by their own short name; any other button is reported as "mouseX". */
    val ACTION_MOUSE_BUTTONS: Set<String> = setOf("mouse1", "mouse2", "mouse3")

    val identifierField = field(EventFields.StringValidatedByCustomRule("action_id", ActionIdValidator.RULE_ID, "Action identifier"))
    val triggerField = field(EventFields.StringValidatedByCustomRule("trigger", ActionTriggerValidator.RULE_ID, "Trigger of the action"))
    val languageIdField = field(EventFields.StringValidatedByCustomRule("language_id", "fleet.language.id", "Language of the context"))
    val fileTypeField = field(EventFields.StringValidatedByCustomRule("file_type", "fleet.file.type", "File type of the context"))
    val toggleStateField = field(EventFields.String("toggle_state", listOf("enable", "disable"), "New state of a toggle action"))
    val invocationMethodField = field(EventFields.String("invocation_method", ActionInvocationMethod.entries.map { it.id }, "How the action was invoked"))
    val shortcutField = field(EventFields.StringListValidatedByInlineRegexp("shortcut", "[A-Za-z0-9_,]+", "Shortcut that invoked the action"))
    val ownerField = field(EventFields.StringValidatedByCustomRule("owner", ActionOwnerValidator.RULE_ID, "Owner of the action"))
    val durationField = field(EventFields.Long("duration_ms", "Duration of the action, ms"))

    /** The same field as [durationField], under the name some callers use. */
    @get:JvmName("getDurationFieldOf")
    val DurationField get() = durationField
  }

  val invokedEvent: VarargEventId<FieldsDescriptor> = EventGroup.registerEvent("action.invoked") { FieldsDescriptor }
}
