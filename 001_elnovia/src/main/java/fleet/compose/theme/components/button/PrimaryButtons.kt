package fleet.compose.theme.components.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope

/**
 * Sizes and shapes reuse the Buttons defaults. The colors are those of the primary button style:
 * the primary background in every state, white text, and the theme's disabled colors.
 */
object PrimaryButtons {

  val contentPadding = Buttons.contentPadding

  val smallContentPadding = Buttons.smallContentPadding

  val minSize = Buttons.minSize

  val largeMinSize = Buttons.largeMinSize

  val smallMinSize = Buttons.smallMinSize

  val shape = Buttons.shape

  val smallShape = Buttons.smallShape

  val borderThickness: Dp? = null

  val focusOutlineThickness = Thickness.thick

  @Composable
  fun ReadScope.buttonColors(): ButtonColors {
    val background = theme[ThemeKeys.primaryButtonBackgroundDefault]
    return DefaultButtonColors(
      containerSurface = background,
      containerSurfaceDisabled = theme[ThemeKeys.backgroundDisabled],
      containerSurfaceHovered = background,
      containerSurfacePressed = background,
      contentDefault = Color.White,
      contentDisabled = theme[ThemeKeys.textDisabled],
      contentHovered = Color.White,
      contentPressed = Color.White,
      borderDefault = background,
      borderFocused = theme[ThemeKeys.focusOutline],
      borderDisabled = theme[ThemeKeys.border],
      borderHovered = background,
      borderPressed = background,
      focusOutline = theme[ThemeKeys.focusOutline],
    )
  }
}
