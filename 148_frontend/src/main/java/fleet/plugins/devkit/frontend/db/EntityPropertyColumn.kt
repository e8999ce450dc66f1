/*
 * Renders the left back-reference column: a Property header followed by one text line per pair,
 * showing the attribute's display name.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import kotlin.Pair
import elnovia.scope

class EntityPropertyColumn(private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>) :
    @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      UiText("Property", style = TextStyleKeys.header3)
      list.forEach {
        // Keyed by the name itself, so two references through the same attribute get the same key.
        scope(it.first) { UiText(it.first) }
      }
    }
  }
}
