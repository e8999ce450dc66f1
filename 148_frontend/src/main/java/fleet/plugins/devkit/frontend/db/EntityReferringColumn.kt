/*
 * Renders the right back-reference column: a Referring header followed by one databaseLink per
 * pair, built from the referring entity item and treeModel.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import kotlin.Pair
import elnovia.scope
import elnovia.ui.components.tree.TreeModel

class EntityReferringColumn(
    private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>,
    private val treeModel: TreeModel<DatabaseViewTreeItem>
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      UiText("Referring", style = TextStyleKeys.header3)
      val treeModel = treeModel
      // Keyed by position, which stays distinct even when several pairs share an entity or an
      // attribute.
      list.forEachIndexed { i, it -> scope(i) { databaseLink(it.second, treeModel) } }
    }
  }
}
