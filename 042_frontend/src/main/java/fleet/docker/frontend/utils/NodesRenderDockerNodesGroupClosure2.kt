/*
 * Lays out one group of docker nodes inside a column. The first part is a padded header row with
 * the group name at one end and the caller's controls at the other, followed by the group's tree
 * view between two 6 dp spacers. Clicking the name calls expand on the shared tree state cell with
 * the root item's key. Apart from that, the header and the tree are independent, and the tree
 * draws whatever treeModel supplies.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreeState
import elnovia.ui.components.clickable
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView

internal class NodesRenderDockerNodesGroupClosure2(private val context: ElnoviaContext, private val state: StateCell<TreeState>, private val root: TreeItem<*>, private val name: String, private val renderControls: @Composable (ElnoviaContext) -> Unit, private val treeModel: TreeModel<*>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) = with(context) {
    with(column) {
      // SpaceBetween pushes the name and the controls row to opposite ends of the header.
      Row(
        modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Clickable group name that expands the group root node, controls placed next to it
        clickable(onClick = { _ -> expand(state, root.key) }) {
          UiText(name, style = TextStyleKeys.DefaultSemiBold)
        }

        // The inner row keeps all controls vertically centred together as one block beside the
        // name.
        Row(verticalAlignment = Alignment.CenterVertically) {
          renderControls(context)
        }
      }
      Spacer(Modifier.height(6.dp))
      // fillMaxHeight sizes the tree to the column's maximum height constraint.
      treeView(treeModel, modifier = Modifier.fillMaxHeight())
      Spacer(Modifier.height(6.dp))
    }
  }
}
