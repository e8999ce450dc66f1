/*
 * Supplies the styling for dangerous buttons. Sizes, paddings and shapes are reused from Buttons,
 * while the border and focus outline thicknesses are set here. buttonColors must run in
 * composition within a ReadScope. It builds DefaultButtonColors from fourteen theme entries
 * covering background, text, border, focus border and focus outline.
 */
package fleet.compose.theme.components.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope

object DangerousButtons {

  /**
   * These values alias Buttons, so editing Buttons changes dangerous buttons too.
   */
  val contentPadding = Buttons.contentPadding

  val smallContentPadding = Buttons.smallContentPadding

  val minSize = Buttons.minSize

  val largeMinSize = Buttons.largeMinSize

  val smallMinSize = Buttons.smallMinSize

  val shape = Buttons.shape

  val smallShape = Buttons.smallShape

  /**
   * Fixed at 1 dp here, not taken from Buttons.
   */
  val borderThickness = 1.dp

  val focusOutlineThickness = Thickness.thick

  /**
   * Builds a new DefaultButtonColors on every call from the current theme values, with nothing
   * remembered between calls.
   */
  @Composable
  fun ReadScope.buttonColors(): ButtonColors =
    DefaultButtonColors(
      containerSurface = theme[ThemeKeys.dangerousButtonBackgroundDefault],
      containerSurfaceDisabled = theme[ThemeKeys.dangerousButtonBackgroundDisabled],
      containerSurfaceHovered = theme[ThemeKeys.dangerousButtonBackgroundHovered],
      containerSurfacePressed = theme[ThemeKeys.dangerousButtonBackgroundPressed],
      contentDefault = theme[ThemeKeys.dangerousButtonTextDefault],
      contentDisabled = theme[ThemeKeys.dangerousButtonTextDisabled],
      contentHovered = theme[ThemeKeys.dangerousButtonTextHovered],
      contentPressed = theme[ThemeKeys.dangerousButtonTextPressed],
      borderDefault = theme[ThemeKeys.dangerousButtonBorderDefault],
      borderFocused = theme[ThemeKeys.dangerousButtonFocusBorder],
      borderDisabled = theme[ThemeKeys.dangerousButtonBorderDisabled],
      borderHovered = theme[ThemeKeys.dangerousButtonBorderHovered],
      borderPressed = theme[ThemeKeys.dangerousButtonBorderPressed],
      focusOutline = theme[ThemeKeys.dangerousButtonFocusOutline],
    )
}
