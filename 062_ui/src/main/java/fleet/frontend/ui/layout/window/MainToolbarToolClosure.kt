/*
 * Singleton lambda that renders the header icon button firing the ShowGotoToolPanel action, with
 * the tools icon and a fixed tooltip.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds

internal object MainToolbarToolClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.HeaderActionIconButtonNew(
      icon = IconKeys.tools,
      trigger = FleetActionIds.ShowGotoToolPanel.id,
      tooltipText = "Tools",
    )
  }
}
