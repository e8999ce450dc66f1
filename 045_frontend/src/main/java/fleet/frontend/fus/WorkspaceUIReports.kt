package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.registerEvent
import fleet.kernel.plugins.ContributionScope

/** Clicks on workspace UI components, logged by FleetWorkspaceAnalytics. */
object WorkspaceUIReports {
  val eventGroup = EventLogGroup("fleet.workspace.ui", 1, EventLogGroup.Type.COUNTER, "Clicks in the workspace UI")

  val componentTypeField = EventFields.StringValidatedByInlineRegexp("component_type", ".*", "type of the clicked component")
  val actionOwnerField = EventFields.StringValidatedByInlineRegexp("action_owner", ".*", "owner of the action context")
  val relatedTriggerField = EventFields.StringValidatedByInlineRegexp("related_trigger", ".*", "trigger bound to the component")
  val buttonField = EventFields.Int("button", "mouse button: 1 left, 2 right, 3 middle")
  val clickCountField = EventFields.Int("click_count", "number of clicks")
  val positionXField = EventFields.Float("position_x", "click x in the component, dp")
  val positionYField = EventFields.Float("position_y", "click y in the component, dp")

  object ClickedFieldsDescriptor : FieldListDescription() {
    init {
      field(componentTypeField)
      field(actionOwnerField)
      field(relatedTriggerField)
      field(buttonField)
      field(clickCountField)
      field(positionXField)
      field(positionYField)
    }
  }

  // Created last, since the descriptor reads the fields above.
  val clickedEvent = eventGroup.registerEvent("component.clicked") { ClickedFieldsDescriptor }
}

fun ContributionScope.initializeFleetWorkspaceAnalytics() {
  eventLogGroup(WorkspaceUIReports::eventGroup, FusApiKind.Main)
}
