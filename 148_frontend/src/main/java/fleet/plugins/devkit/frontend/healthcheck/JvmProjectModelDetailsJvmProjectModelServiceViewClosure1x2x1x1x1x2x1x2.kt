/*
 * Renders the dependencies section: a header row with a checkbox bound to a shared boolean state
 * cell, then a tree view built from the given root item. The state cell and the root item both
 * come from the caller. Default speed search is enabled on the tree.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import elnovia.StateCell
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView

internal class JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x1x1x2x1x2(
  private val showTestDependenciesState: StateCell<Boolean>,
  private val root: TreeItem<Any?>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      Row {
        UiText("Dependencies:")
        Spacer(Modifier.width(8.dp))
        // The checkbox shows the value read from the cell, so it follows any change made to the
        // cell.
        val showTestDependencies = read(showTestDependenciesState)
        Checkbox(
          checked = showTestDependencies,
          onCheckedChange = { showTestDependenciesState.update { !it } },
          label = "show test dependencies"
        )
      }
      Spacer(Modifier.height(4.dp))
      // showRoot = false hides the root item, so its children form the top level of the tree.
      treeView((column as ElnoviaContext).treeModel(root, TreeViewOptions(showRoot = false, speedSearchOptions = SpeedSearchOptions.Default())))
    }
  }
}
