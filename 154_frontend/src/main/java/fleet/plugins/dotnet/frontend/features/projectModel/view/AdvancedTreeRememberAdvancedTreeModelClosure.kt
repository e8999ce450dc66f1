/*
 * Starts a saga tied to the view that watches a flow of selected tree items paired with their
 * action context, of the kind AdvancedTreeRememberAdvancedTreeModelTreeModelClosure writes for
 * non-mouse selections. Each settled, non-null pair is handed to a collector built with
 * itemsToNavigateLimit.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import elnovia.model.ActionContext
import elnovia.ui.components.tree.TreeItem

internal class AdvancedTreeRememberAdvancedTreeModelClosure(
    private val pluginScope: PluginScope,
    private val view: SolutionView,
    private val selectionFlow: MutableStateFlow<Pair<List<TreeItem<SolutionViewTreeItem>>, ActionContext>?>,
    private val itemsToNavigateLimit: Int,
) : () -> Unit {
    override fun invoke() {
        // Previews the latest settled selection for as long as the view lives
        pluginScope.saga(view, name = "solution view tree preview saga") {
            // debounce(100) means a burst of changes, such as five arrow presses 30 ms apart,
            // yields only the last pair. collectLatest cancels handling of an older pair as soon
            // as a newer one arrives.
            selectionFlow
                .debounce(100)
                .filterNotNull()
                .collectLatest(AdvancedTreeRememberAdvancedTreeModelClosure1x1x1(itemsToNavigateLimit))
        }
    }
}
