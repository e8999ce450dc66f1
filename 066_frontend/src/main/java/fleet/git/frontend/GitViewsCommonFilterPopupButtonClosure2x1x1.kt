/*
 * Draws a filter button's label: dimmed theme text while the filter is at its default, otherwise
 * the button's foreground colour, so a changed filter stands out.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal class GitViewsCommonFilterPopupButtonClosure2x1x1(
  private val text: String,
  private val default: Boolean,
  private val colors: Colors,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = text,
      color = if (default) context.theme[ThemeKeys.textDimmed] else colors.foreground,
    )
  }
}
