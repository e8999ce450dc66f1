/*
 * Renders the same accented word twice in a column in header3SemiBold. The first uses one
 * precomposed code point and the second a base letter plus a combining accent, as their labels
 * state. Any difference in how the two forms are shaped shows side by side.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal object TextAccentColumnContent: @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    elnovia.impl.Runtime.enterScope(column, 1442)
    (column as ElnoviaContext).UiText("Ex\u00e1mple (u00E1)", style = TextStyleKeys.header3SemiBold)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1443)
    (column as ElnoviaContext).UiText("Exa\u0301mple (u0061u0301)", style = TextStyleKeys.header3SemiBold)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
  }
}
