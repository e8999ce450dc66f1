package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

/**
 * Delete action of the solution view: needs the tree model, the item under the cursor and the
 * window that owns the confirmation dialog.
 */
internal object RemoveDotnetProjectActionDeleteDotnetProjectActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    val treeModel = actionBuilder.required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = actionBuilder.required(SolutionViewTreeKeys.cursorTreeItem)
    val windowEntity = actionBuilder.required(FleetDataKeys.window)
    return actionBuilder.callback(RemoveDotnetProjectActionDeleteDotnetProjectActionClosure1x1(treeModel, cursorTreeItem, windowEntity))
  }
}
