/*
 * Rebuilds the solution of the cursor item in the solution view, following the same steps as the
 * clean action. Here the coroutine body is written inline: the callback builds a "Rebuild"
 * request, and the coroutine turns it into a run task and opens it in a terminal rooted at the
 * solution tree.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.topology.all
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.common.features.build.createSolutionBuildRequest
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getSolutionFilePath
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object BuildActionsRebuildSolutionContextActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    val treeModel = actionBuilder.required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = actionBuilder.required(SolutionViewTreeKeys.cursorTreeItem)

    return actionBuilder.callback {
      getValue(treeModel).cancelSearch()
      val cursorItem = getValue(cursorTreeItem)!!
      val slnPath = cursorItem.getSolutionFilePath()
      val tree = entityOnNonUniqueAttribute(
        ProjectModelTreeEntity.idAttr,
        cursorItem.key.treeKey) as ProjectModelTreeEntity?
      if (slnPath != null && tree != null) {
        // The arguments are the solution file's name, the operation, the tree root and the
        // solution path. Nothing is launched when either the path or the tree is missing.
        val buildRequest = createSolutionBuildRequest(slnPath.path.name,
                                                      "Rebuild",
                                                      tree.root,
                                                      slnPath)
        coroutineScope.launch {
          // single() throws unless exactly one DotnetBuildApi is found, so the coroutine fails
          // when there are none or several.
          val task = all(DotnetBuildApi).single().api.createBuildRunTask(buildRequest)
          executeInTerminal(task, tree.root)
        }

      }
    }
  }
}
