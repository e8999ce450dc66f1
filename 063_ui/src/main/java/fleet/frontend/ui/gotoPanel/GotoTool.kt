package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.SUPERVISOR_TAG

import elnovia.model.ActionPresentation
import elnovia.model.FleetActionIds

internal val showGotoToolPanelAction =
  showGotoProviderAction(
      actionId = FleetActionIds.ShowGotoToolPanel.id,
    title = "Go to Tool…",
    providerIds = listOf(BaseProviderIDs.gotoTool),
    tags = listOf(SUPERVISOR_TAG),
  )

/**
 * Example: "New Terminal Tool" gives "Terminal"; a name without either affix is returned
 * unchanged.
 */
internal fun ActionPresentation.cleanupToolActionName(): String {
  var name = name
  // Strips the "New " prefix and the " Tool" suffix from the action name for display.
  if (name.startsWith("New ")) name = name.drop(4)
  // Checks the unmodified name, so "New X Tool" becomes "X".
  if (this.name.endsWith(" Tool")) name = name.dropLast(5)
  return name
}
