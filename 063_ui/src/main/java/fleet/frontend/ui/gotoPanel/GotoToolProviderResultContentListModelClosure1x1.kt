package fleet.frontend.ui.gotoPanel

import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.plugins.PluginScope
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Confirms one goto-tools row: the dialog closes, then an active tool is shown in [window] and an open-tool action
 * runs. A confirm of several rows, or of a separator, does nothing.
 */
internal class GotoToolProviderResultContentListModelClosure1x1(
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
) : (HandlerScope, List<GotoToolItem>) -> Propagate {
  override fun invoke(scope: HandlerScope, confirmedItems: List<GotoToolItem>): Propagate {
    val toolItem = confirmedItems.singleOrNull() ?: return Propagate.CONTINUE
    when (toolItem) {
      is GotoToolItem.ActiveTool -> {
        performAction(scope.actionContext, closeDialogAction)
        pluginScope.changeAsync { toolItem.perform(this, window) }
      }
      is GotoToolItem.OpenToolAction -> {
        performAction(scope.actionContext, closeDialogAction)
        performAction(scope.actionContext, toolItem.action.identifier)
      }
      else -> return Propagate.CONTINUE
    }
    return Propagate.STOP
  }
}
