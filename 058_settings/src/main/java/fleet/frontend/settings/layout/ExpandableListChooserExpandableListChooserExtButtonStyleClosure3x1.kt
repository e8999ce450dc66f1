package fleet.frontend.settings.layout

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.ButtonStyle
import elnovia.ElnoviaContext

/**
 * The chooser's button style. The default style and the error border colour are read from the
 * theme while composing, so they are handed in as [defaultButtonStyle] and [errorBorderColor].
 */
internal class ExpandableListChooserExpandableListChooserExtButtonStyleClosure3x1(
  private val validationError: Boolean,
  private val defaultButtonStyle: ButtonStyle,
  private val errorBorderColor: Color,
) : (ElnoviaContext) -> ButtonStyle {
  override operator fun invoke(memo: ElnoviaContext): ButtonStyle =
    defaultButtonStyle.let { style ->
      if (validationError) {
        // Borders use the input error colour only while validation fails, otherwise the default
        // button style is returned unchanged.
        style.paintBorders(errorBorderColor)
      }
      else
        style
    }

}
