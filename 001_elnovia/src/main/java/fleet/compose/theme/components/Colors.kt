package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color

/** The colors a button or popup button hands to its content for the state it is in. */
data class Colors(
  val foreground: Color,
  val background: Color = Color.Transparent,
  val border: Color = Color.Transparent,
  val hintText: Color = foreground,
)

/** The colors of a button in its current state. */
fun ButtonColors.current(enabled: Boolean, hovered: Boolean, pressed: Boolean): Colors = when {
  !enabled -> Colors(disabledForeground, disabledBackground, disabledBorder, disabledHintText)
  pressed -> Colors(foregroundPressed, backgroundPressed, borderPressed, hintTextPressed)
  hovered -> Colors(foregroundHovered, backgroundHovered, borderHovered, hintTextHovered)
  else -> Colors(foreground, background, border, hintText)
}
