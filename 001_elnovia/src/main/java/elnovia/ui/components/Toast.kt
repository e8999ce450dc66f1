package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

/** The sizes of a [Toast]: the regular one, and a big one with larger text and padding. */
enum class ToastStyle {
  DEFAULT,
  BIG,
}

/**
 * A short message on a dark rounded plate, drawn where it is placed (over what was drawn before it in a Box); the
 * colors are the tooltip ones of the theme.
 */
@Composable
fun ElnoviaContext.Toast(text: String, style: ToastStyle = ToastStyle.DEFAULT, modifier: Modifier = Modifier) {
  val theme = getTheme()
  val shape = RoundedCornerShape(if (style == ToastStyle.BIG) 10.dp else 6.dp)
  Box(
    modifier
      .background(theme[ThemeKeys.tooltipBackground], shape)
      .border(1.dp, theme[ThemeKeys.tooltipBorder], shape)
      .padding(horizontal = if (style == ToastStyle.BIG) 16.dp else 8.dp, vertical = if (style == ToastStyle.BIG) 10.dp else 4.dp)
  ) {
    UiText(
      text,
      color = theme[ThemeKeys.tooltipTextPrimary],
      style = if (style == ToastStyle.BIG) TextStyleKeys.header2SemiBold else TextStyleKeys.default,
    )
  }
}
