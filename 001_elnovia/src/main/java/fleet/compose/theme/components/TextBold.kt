package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

/** [text] in the bold weight of the default text style, in [color]. */
@Composable
fun ElnoviaContext.TextBold(text: String, modifier: Modifier = Modifier, color: Color = getTheme()[ThemeKeys.textPrimary]) {
  UiText(text, color, TextStyleKeys.defaultSemiBold, modifier)
}
