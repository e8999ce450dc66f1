/*
 * Draws the "Referring" column as a header-styled title, then one databaseLink per listed entity,
 * passing treeModel along with each link.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.components.tree.TreeModel

internal class DatabaseViewerEntityEntityDataViewClosure1x1x4x2(
  private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>,
  private val treeModel: TreeModel<DatabaseViewTreeItem>?,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    Runtime.enterScope(column as ElnoviaContext, 461)
    (column as ElnoviaContext).UiText("Referring", textStyle = TextStyleKeys.header3)
    Runtime.exitScope(column as ElnoviaContext)
    list.forEachIndexed { index, pair ->
      // each referring entity gets its own scope keyed by its position
      val context = column as ElnoviaContext
      // Keys each link's scope by list position 0..n-1, so reordering the list moves keys between
      // entities; the `?.` keeps enter and exit paired when elnoviaState is null.
      context.elnoviaState?.enterScope(index)
      Runtime.enterScope(context, 462)
      context.databaseLink(pair.second, treeModel)
      Runtime.exitScope(context)
      context.elnoviaState?.exitScope()
    }
  }
}
