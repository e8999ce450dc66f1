/*
 * Renders the toolbar's Tools button: a header action icon button that fires the ShowGotoToolPanel
 * action, with a fixed tools icon and the literal tooltip Tools.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.FleetActionIds

internal object MainToolbarToolClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.HeaderActionIconButtonNew(
      trigger = FleetActionIds.ShowGotoToolPanel.id,
      icon = IconKeys.tools,
      tooltipText = "Tools",
    )
  }
}
