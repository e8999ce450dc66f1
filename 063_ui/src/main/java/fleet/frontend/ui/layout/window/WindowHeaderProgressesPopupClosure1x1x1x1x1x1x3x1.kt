/*
 * Shows a progress's message as small text in the theme's secondary colour, with a tooltip that
 * repeats the same message.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.api.BackendProgress
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x3x1(
  private val progress: BackendProgress
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(modifierScope: ElnoviaContext) {
    // The tooltip and the visible anchor text both read progress.message, so they always match.
    modifierScope.withTooltip(
      text = progress.message,
      anchorBuilder = {
        UiText(
          text = progress.message,
          color = getTheme().get(ThemeKeys.textSecondary),
          style = TextStyleKeys.small,
        )
      }
    )
  }
}
