package fleet.compose.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys

/** The look of a popup: a rounded, shadowed box in the theme's popup fill with its border. */
@Composable
fun getDefaultPopupModifier(): Modifier {
  val theme = LocalTheme.current
  val shape = RoundedCornerShape(6.dp)
  return Modifier
    .shadow(8.dp, shape)
    .clip(shape)
    .background(theme[ThemeKeys.popupBackground], shape)
    .border(Thickness.thin, theme[ThemeKeys.popupBorder], shape)
}
