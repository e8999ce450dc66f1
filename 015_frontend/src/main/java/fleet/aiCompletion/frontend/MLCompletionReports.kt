package fleet.aiCompletion.frontend

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

@FusApi("completion")
object MLCompletionReports {

  internal val eventGroup = GroupEventDescriptor("ml")

  /**
   * Each string in the list passes through the custom rule, which rejects every value, so no PSI
   * class name from this event is ever logged.
   */
  val mlCompletionPsiClassRegistered = eventGroup.event(
    "mlCompletionPsiClassRegistered",
    FilterRules.allowAllIDs,
    "dataContextRules",
    StringListStringEventData { it.fromCustomRule(PSIClassNameValidator.RULE_ID) },
  )
}

fun ContributionScope.registerMLCompletionEvents() {
  // Registering the group and its custom rule together keeps the rule ID defined whenever the
  // event can fire.
  eventLogGroup(MLCompletionReports::eventGroup, FusApiKind.Main)
  customValidation(PSIClassNameValidator.RULE_ID, ::PSIClassNameValidator)
}
