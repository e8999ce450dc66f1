/*
 * Toggles staging for the current selection: it reads the selected list items from the perform
 * scope, then changes their staged state inside a saga launched in the plugin scope.
 */
package fleet.git.frontend

import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.tree.TreeItem

internal class GitStageableFilesViewStageableFilesViewToggleActionClosure1x1(
  private val selectedItems: Requirement<List<ListItem<*>>>,
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit by { callback ->
  val selected = callback.getValue(selectedItems)
  /**
   * The selection is read before the saga starts. Items whose wrapped value is not a TreeItem
   * holding a StageableItem are dropped. Any state other than Checked, such as a partial one,
   * becomes staged, and Checked becomes unstaged.
   */
  pluginScope.saga {
    // flip the staged state of every selected stageable tree item
    selected.mapNotNull { (it.item as? TreeItem<*>)?.item as? StageableItem }.forEach { item ->
      item.setStaged(item.staged != CheckboxState.Checked)
    }
  }
}
