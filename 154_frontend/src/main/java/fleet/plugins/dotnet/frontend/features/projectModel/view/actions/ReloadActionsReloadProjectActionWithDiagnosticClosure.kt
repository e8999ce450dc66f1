/*
 * Defines the presenter for a solution-tree action: it requires the tree model, cursor item and
 * window, and its callback cancels any tree search, passes non-project items on, and otherwise
 * launches ReloadActionsReloadProjectActionWithDiagnosticClosure1x1x1 in a coroutine.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectTreeItem
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.model.Propagate

internal object ReloadActionsReloadProjectActionWithDiagnosticClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.setDefaultIcon(IconKeys.build)
    return buildAction.run {
      // The callback reads these handles through getValue.
      val treeModel = required(SolutionViewTreeKeys.treeModel)
      val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)
      val windowEntity = required(FleetDataKeys.window)

      callback {
        // The search is cancelled first, so this happens even when the item is not a project and
        // the event propagates.
        getValue(treeModel).cancelSearch()
        val treeItem = getValue(cursorTreeItem)
        val projectFileAddress = (treeItem as? SolutionViewProjectTreeItem)?.address
        // Only project items can be reloaded; pass anything else on
        if (projectFileAddress == null) {
          propagate()
          return@callback
        }
        // The callback returns Propagate.STOP without waiting for this coroutine to finish.
        coroutineScope.launch(block = ReloadActionsReloadProjectActionWithDiagnosticClosure1x1x1(treeItem, this, windowEntity))
        Propagate.STOP
      }
    }
  }
}
