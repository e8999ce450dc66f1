/*
 * Renders bidirectional text samples in a column, each shown once in the code style and once in
 * the default style, so mixed-direction layout can be compared between the two fonts.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import fleet.compose.theme.text.ElnoviaTextDecoration

internal class TextRtlColumnContent(
  private val text: String
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    // Each UiText call sits inside its own enterScope/exitScope pair with a distinct number, so
    // keep the pairs balanced when adding or removing samples. The caller's text appears first
    // plainly in code style, then in default style with a red ElnoviaTextDecoration.
    elnovia.impl.Runtime.enterScope(column, 1435)
    (column as ElnoviaContext).UiText(text, style = TextStyleKeys.code)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1436)
    (column as ElnoviaContext).UiText(text, style = TextStyleKeys.default, textDecoration = ElnoviaTextDecoration(Color.Red))
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    // Right-to-left letters with neutral '-' and '+' characters between them show how neutral runs
    // are ordered inside a right-to-left word.
    elnovia.impl.Runtime.enterScope(column, 1437)
    (column as ElnoviaContext).UiText("שר-++ה", style = TextStyleKeys.code)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1438)
    (column as ElnoviaContext).UiText("שר-++ה", style = TextStyleKeys.default)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    // A left-to-right name followed by a parenthesised right-to-left run shows how both directions
    // sit together in one line.
    elnovia.impl.Runtime.enterScope(column, 1439)
    (column as ElnoviaContext).UiText("Sarah (שר--+ה)", style = TextStyleKeys.code)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
    elnovia.impl.Runtime.enterScope(column, 1440)
    (column as ElnoviaContext).UiText("Sarah (שר--+ה)", style = TextStyleKeys.default)
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(column)
  }
}
