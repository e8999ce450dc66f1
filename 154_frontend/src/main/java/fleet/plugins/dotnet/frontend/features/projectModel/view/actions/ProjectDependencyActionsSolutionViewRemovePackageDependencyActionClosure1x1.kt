/*
 * A function object taking a PerformScope: it calls cancelSearch on the required tree model, then
 * launches a coroutine that acts only when the cursor item is a package dependency item. It takes
 * that item's name and the file path of its project, then passes them to doMsprojCodeAction with a
 * builder that calls MsProjCodeActions.removeNugetPackage for that package name.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.proj.MsProjCodeActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewPackageDependencyTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getProjectFilePath
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.tree.TreeModel

internal class ProjectDependencyActionsSolutionViewRemovePackageDependencyActionClosure1x1(
    val treeModel: Requirement<TreeModel<SolutionViewTreeItem>>,
    val cursorTreeItem: Requirement<SolutionViewTreeItem?>,
    val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
    override fun invoke(callback: PerformScope) {
        callback.getValue(treeModel).cancelSearch()

        callback.coroutineScope.launch {
            // The safe cast makes a null cursor item and any other item type end the coroutine
            // without acting.
            val selectedPackageDep =
                callback.getValue(cursorTreeItem) as? SolutionViewPackageDependencyTreeItem ?: return@launch
            // The name is read before the builder lambda is built, so the lambda captures the
            // plain string rather than the tree item.
            val packageName = selectedPackageDep.name
            val parentProject = selectedPackageDep.getProjectFilePath() ?: return@launch

            doMsprojCodeAction(parentProject, true, pluginScope) {
                MsProjCodeActions.removeNugetPackage(it, packageName)
            }
        }
    }
}
