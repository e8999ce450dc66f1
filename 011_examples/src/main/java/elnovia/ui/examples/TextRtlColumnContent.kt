package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaTextDecoration

/**
 * Renders the same strings in code and default styles, so mixed right-to-left and left-to-right
 * runs can be compared side by side.
 */
internal class TextRtlColumnContent(
  private val text: String
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    elnovia.impl.Runtime.enterScope(column, 1435)
    column.UiText(text, spec = TextStyleKeys.code)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1436)
    column.UiText(text, spec = TextStyleKeys.default, textDecoration = ElnoviaTextDecoration(Color.Red))
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1437)
    // Hebrew letters with neutral punctuation between them test how bidirectional reordering
    // places the dashes and plus signs.
    column.UiText("שר-++ה", spec = TextStyleKeys.code)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1438)
    column.UiText("שר-++ה", spec = TextStyleKeys.default)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1439)
    // A Latin word followed by a parenthesized Hebrew run checks bracket pairing across a
    // direction change.
    column.UiText("Sarah (שר--+ה)", spec = TextStyleKeys.code)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1440)
    column.UiText("Sarah (שר--+ה)", spec = TextStyleKeys.default)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
  }
}
