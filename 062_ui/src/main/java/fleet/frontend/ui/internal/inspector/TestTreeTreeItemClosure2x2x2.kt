/*
 * A composable function object that draws the captured name as UI text in the default text style,
 * colored with the captured colors' text color.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext

/**
 * Name and colors are fixed at construction.
 */
internal class TestTreeTreeItemClosure2x2x2(val name: String, val colors: ItemCellColors) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.UiText(text = name, color = colors.text, style = TextStyleKeys.Default)
  }
}
