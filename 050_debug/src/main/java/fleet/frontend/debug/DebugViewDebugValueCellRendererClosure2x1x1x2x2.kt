/*
 * Shows the run action's link text inside a popup. Clicking the link runs a handler that gets the
 * plugin scope, the entity, the action, the full-value state cell and the popup-visibility cell.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugEntity
import fleet.kernel.plugins.PluginScope
import fleet.protocol.debug.DebugVariableAction

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.text.Link

internal class DebugViewDebugValueCellRendererClosure2x1x1x2x2(
  private val runAction: DebugVariableAction.RunDebugVariableAction,
  private val pluginScope: PluginScope,
  private val entity: DebugEntity,
  private val fullDebugValueState: StateCell<String>,
  private val popupIsShown: StateCell<Boolean>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(popupContext: ElnoviaContext) {
    popupContext.Link(
      text = runAction.linkText.removePrefix("...").removePrefix("…"),
      onLinkHandler = DebugViewDebugValueCellRendererClosure2x1x1x2x2x1(
        pluginScope, entity,
        runAction,
        fullDebugValueState,
        popupIsShown,
      ),
    )
  }
}
