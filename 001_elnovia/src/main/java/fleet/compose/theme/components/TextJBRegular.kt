package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import elnovia.ElnoviaContext
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec

/** The regular text styles of the "JetBrains" look by their role: [caption] for small headers, [bodyRegular] for rows. */
object TextJBRegular {
  val caption: TextStyle = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Normal)
  val bodyRegular: TextStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal)
}

/** The grey of separator lines. */
val gray75: Color = Color(0xFF4B4B4B)

/** The light grey of secondary text such as group headers. */
val jbGray120Light: Color = Color(0xFF8C8C8C)

/**
 * [UiText] in the form whose style is a Compose [style]: its size and weight set the font, and its color (when
 * given) the color of the text. [noClash] is never passed.
 */
@Composable
fun ElnoviaContext.UiText(
  vararg noClash: Unit,
  text: String,
  style: TextStyle,
  modifier: Modifier = Modifier,
) {
  val size = if (style.fontSize.isSpecified) style.fontSize else 13.sp
  val weight = style.fontWeight?.weight ?: 400
  UiText(
    text = text,
    color = if (style.color.isSpecified) style.color else getTheme()[ThemeKeys.textPrimary],
    modifier = modifier,
    textSpec = TextSpec(fontSpec = FontSpec("Inter", size, weight)),
  )
}
