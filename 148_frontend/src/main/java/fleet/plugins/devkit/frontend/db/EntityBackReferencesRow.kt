/*
 * Lays out back references as two columns side by side, with attribute names on the left and links
 * to the referring entities on the right, separated by a 4.dp spacer.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.Pair
import elnovia.ui.components.tree.TreeModel
import elnovia.impl.Runtime

class EntityBackReferencesRow(
    private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>,
    private val treeModel: TreeModel<DatabaseViewTreeItem>
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // Both columns receive the same list in the same order with the same 4.dp spacing. The n-th
      // property therefore sits beside the n-th referring entity as long as their row heights
      // match.
      Column(
          verticalArrangement = Arrangement.spacedBy(4.dp),
          content = Runtime.closure(list, f = EntityPropertyColumn(list))
      )
      Spacer(Modifier.width(4.dp))
      Column(
          verticalArrangement = Arrangement.spacedBy(4.dp),
          content = Runtime.closure(list, treeModel, f = EntityReferringColumn(list, treeModel))
      )
    }
  }
}
