/*
 * Draws the placeholder body of a lazy location view by picking one of three states in order. A
 * non-empty error message on the tab entity shows an error icon beside the text in the error text
 * style. Otherwise a preview render shows an info note. Otherwise a delayed spinner is drawn
 * inside a placeholder focus target.
 */
package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.RenderOptions
import elnovia.ui.withModifier

internal class LazyLocationViewLazyLocationViewClosure2x1(
  private val tabEntity: LazyLocationViewTabEntity,
  private val modifier: Modifier,
  private val renderOptions: RenderOptions,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(scope: BoxScope) {
    with(scope) {
      when {
        // This check comes first, so an error is still shown in preview mode; an empty string
        // counts as no error.
        tabEntity.errorMessage.isNotEmpty() -> Row(modifier = modifier) {
          Icon(IconKeys.Error)
          Spacer(Modifier.width(4.dp))
          UiText(tabEntity.errorMessage, theme[ThemeKeys.TextError])
        }
        renderOptions.preview -> Row(modifier = modifier) {
          Icon(IconKeys.Info)
          Spacer(Modifier.width(4.dp))
          UiText("Preview is not available")
        }
        else -> withModifier(Modifier.placeholderFocusTarget { renderOptions.focusRequester }) {
          Delayed {
            Spinner()
          }
        }
      }
    }
  }
}
