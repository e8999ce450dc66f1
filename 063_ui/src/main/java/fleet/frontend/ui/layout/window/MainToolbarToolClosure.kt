package fleet.frontend.ui.layout.window

import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds

internal object MainToolbarToolClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Opens the tool panel through its action id, shown with the tools icon and tooltip.
    context.HeaderActionIconButtonNew(
      trigger = FleetActionIds.ShowGotoToolPanel.id,
      icon = IconKeys.tools,
      tooltipText = "Tools",
    )
  }
}
