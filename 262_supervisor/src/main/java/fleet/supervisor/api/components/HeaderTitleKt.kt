/*
 * Defines two composable header texts, a title and a subtitle, that differ only in text style and
 * color. Each wraps its UiText in boundary and passes the caller's modifier through unchanged.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.HeaderTitle(text: String, modifier: Modifier = Modifier) {
  boundary {
    UiText(
      text = text,
      style = TextStyleKeys.header2SemiBold,
      modifier = modifier
    )
  }
}

@Composable
fun ElnoviaContext.HeaderSubtitle(text: String, modifier: Modifier = Modifier) {
  boundary {
    UiText(
      text = text,
      color = theme[ThemeKeys.textSecondary],
      style = TextStyleKeys.defaultMultiline,
      modifier = modifier
    )
  }
}
