/*
 * Draws the "Property" column as a header-styled title, then one plain text line per entry showing
 * only the pair's name string, ignoring its Entity.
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

internal class DatabaseViewerEntityEntityDataViewClosure1x1x4x1(private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    Runtime.enterScope(column as ElnoviaContext, 457)
    (column as ElnoviaContext).UiText("Property", textStyle = TextStyleKeys.header3)
    Runtime.exitScope(column as ElnoviaContext)
    list.forEach {
      // each property gets its own scope keyed by its name
      val context = column as ElnoviaContext
      // Keys each row's state scope by the name string; the `?.` skips both enterScope and
      // exitScope when elnoviaState is null, keeping them paired.
      context.elnoviaState?.enterScope(it.first)
      Runtime.enterScope(context, 458)
      context.UiText(it.first)
      Runtime.exitScope(context)
      context.elnoviaState?.exitScope()
    }
  }
}
