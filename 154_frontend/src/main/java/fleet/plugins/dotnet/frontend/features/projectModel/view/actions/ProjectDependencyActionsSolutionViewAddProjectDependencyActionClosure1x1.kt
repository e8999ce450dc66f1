/*
 * A function object taking a PerformScope: it calls cancelSearch on the required tree model
 * synchronously, then launches a coroutine that reads the cursor item, resolves its project file
 * path and hands that path to doMsprojCodeAction with a builder that creates add-project-reference
 * code actions.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.proj.MsProjCodeActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getProjectFilePath
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.tree.TreeModel

internal class ProjectDependencyActionsSolutionViewAddProjectDependencyActionClosure1x1(
    val treeModel: Requirement<TreeModel<SolutionViewTreeItem>>,
    val cursorTreeItem: Requirement<SolutionViewTreeItem?>,
    val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
    override fun invoke(callback: PerformScope) {
        callback.getValue(treeModel).cancelSearch()

        callback.coroutineScope.launch() {
            // A null cursor item or project path ends only the coroutine, so nothing further
            // happens, while the cancelSearch call above has already run.
            val selectedItem = callback.getValue(cursorTreeItem) ?: return@launch

            val projectFile = selectedItem.getProjectFilePath() ?: return@launch

            doMsprojCodeAction(projectFile, false, pluginScope) {
                MsProjCodeActions.createAddProjectReferenceCodeActions(it)
            }
        }
    }

}
