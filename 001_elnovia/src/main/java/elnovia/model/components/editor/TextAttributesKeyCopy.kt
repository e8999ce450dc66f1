package elnovia.model.components.editor

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.ElnoviaTextDecoration
import elnovia.model.ThemeKey

/**
 * This key with the text key [fg] and fill key [bg], their explicit colors, the style flags, the
 * contrast check and the [underline] decoration; what is not given stays as it is.
 */
fun TextAttributesKey.copy(
  fg: ThemeKey<*> = textKey,
  fgColor: Color? = textColor,
  bg: ThemeKey<*> = fillKey,
  bgColor: Color? = fillColor,
  bold: Boolean = this.bold,
  italic: Boolean = this.italic,
  contrastCheck: ContrastCheck? = this.contrastCheck,
  underline: ElnoviaTextDecoration? = decoration,
): TextAttributesKey = copy(
  textKey = fg,
  textColor = fgColor,
  fillKey = bg,
  fillColor = bgColor,
  bold = bold,
  italic = italic,
  contrastCheck = contrastCheck,
  decoration = underline,
)
