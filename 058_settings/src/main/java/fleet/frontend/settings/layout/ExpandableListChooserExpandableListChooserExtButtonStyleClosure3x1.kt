package fleet.frontend.settings.layout

import fleet.compose.theme.theme
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

internal class ExpandableListChooserExpandableListChooserExtButtonStyleClosure3x1(private val validationError: Boolean) : (ElnoviaContext) -> ButtonStyle {
  override operator fun invoke(memo: ElnoviaContext): ButtonStyle =
    memo.buttonStyle().let { style ->
      if (validationError) {
        // Borders use the input error colour only while validation fails, otherwise the default
        // button style is returned unchanged.
        style.paintBorders(memo.theme[ThemeKeys.inputFieldBorderError])
      }
      else
        style
    }

}
