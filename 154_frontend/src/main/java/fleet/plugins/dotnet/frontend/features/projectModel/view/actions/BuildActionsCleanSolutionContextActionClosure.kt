/*
 * Turns the solution view's cursor item into a clean request for its solution. invoke registers
 * the tree model and cursor item as required inputs and returns a callback that reads them only
 * when the action runs. The callback then launches the work in a coroutine.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.common.features.build.createSolutionBuildRequest
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getSolutionFilePath
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object BuildActionsCleanSolutionContextActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    val treeModel = actionBuilder.required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = actionBuilder.required(SolutionViewTreeKeys.cursorTreeItem)

    return actionBuilder.callback {
      getValue(treeModel).cancelSearch()
      // The !! throws if the cursor key holds null, so the action needs a selected item.
      val cursorItem = getValue(cursorTreeItem)!!
      val slnPath = cursorItem.getSolutionFilePath()
      // The cast to a nullable type lets a missing tree pass as null, which skips the request
      // below; a non-null entity of another type would throw.
      val tree = entityOnNonUniqueAttribute(
        ProjectModelTreeEntity.idAttr,
        cursorItem.key.treeKey) as ProjectModelTreeEntity?
      if (slnPath != null && tree != null) {
        val buildRequest = createSolutionBuildRequest(slnPath.path.name,
                                                      "Clean",
                                                      tree.root,
                                                      slnPath)
        // The callback returns without waiting for this coroutine, whose body is built from the
        // request and tree.
        coroutineScope.launch(block = BuildActionsCleanSolutionContextActionClosure1x1x1(buildRequest, tree))
      }
    }
  }
}
