/*
 * Selection handler for the solution tree that acts only when the workspace tree opens files on
 * single click and preview tabs are enabled; otherwise it does nothing. Selections started by a
 * mouse event select up to itemsToNavigateLimit items at once in a new saga. Any other initiator
 * stores the items and action context in selectionFlow for a debounced consumer.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.filetree.WorkspaceTreeSettingsKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeRememberAdvancedTreeModelTreeModelClosure(
    private val pluginScope: PluginScope,
    private val selectionFlow: MutableStateFlow<Pair<List<TreeItem<SolutionViewTreeItem>>, ActionContext>?>,
    private val itemsToNavigateLimit: Int,
) : (HandlerScope, List<TreeItem<SolutionViewTreeItem>>) -> Unit {
    override fun invoke(handlerScope: HandlerScope, treeItems: List<TreeItem<SolutionViewTreeItem>>) {
        // Both settings are read on every call, so a changed setting applies from the next
        // selection on.
        if (querySettingsKey(WorkspaceTreeSettingsKeys.openFileMode) == WorkspaceTreeSettingsKeys.ClickMode.singleClick) {
            val previewTab: Boolean = querySettingsKey(EditorSettingsKeys.previewTab)
            if (previewTab) {
                val actionContext = handlerScope.actionContext
                // Mouse selection previews at once; other selection goes through the debounced flow
                if (actionContext[CommonDataKeys.initiator] == Initiator.MouseEvent) {
                    // Items are selected in list order: with a limit of 3 and 10 selected items,
                    // only the first 3 are selected.
                    pluginScope.saga {
                        treeItems
                            .take(itemsToNavigateLimit)
                            .forEach { treeItem ->
                                treeItem.item.select(actionContext)
                            }
                    }
                }
                else {
                    // Assigning value overwrites any pair not yet consumed, so only the newest
                    // selection survives. StateFlow also skips the emission if the new pair equals
                    // the current one.
                    selectionFlow.value = (treeItems to actionContext)
                }
            }
        }
    }
}
