/*
 * Supplies the perform handler for a project dependency removal. It cancels any tree search at
 * once, then, in a coroutine, reads the cursor item and its project file path and passes both to
 * doMsprojCodeAction with a closure built from them.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectDependencyTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getProjectFilePath
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.tree.TreeModel

// Removes the project dependency under the cursor from its parent project file.
internal class ProjectDependencyActionsSolutionViewRemoveProjectDependencyActionClosure1x1(
  private val treeModel: Requirement<TreeModel<SolutionViewTreeItem>>,
  private val cursorTreeItem: Requirement<SolutionViewTreeItem?>,
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    // This runs before the launch, so the search is cancelled synchronously, even when no edit
    // follows.
    performScope.getValue(treeModel).cancelSearch()
    performScope.coroutineScope.launch {
      // If the cursor is on nothing or on a non-dependency item, the coroutine ends silently.
      val projDep = performScope.getValue(cursorTreeItem) as? SolutionViewProjectDependencyTreeItem ?: return@launch
      // A dependency whose project file path cannot be resolved is skipped the same way.
      val parentProject = projDep.getProjectFilePath() ?: return@launch
      // The same parent path goes both to the call and into the closure.
      doMsprojCodeAction(
        parentProject,
        true,
        pluginScope,
        ProjectDependencyActionsSolutionViewRemoveProjectDependencyActionClosure1x1x1x1(parentProject, projDep)
      )
    }
  }
}
