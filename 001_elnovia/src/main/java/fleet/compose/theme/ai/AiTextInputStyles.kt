package fleet.compose.theme.ai

import androidx.compose.runtime.Composable

import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputColors
import elnovia.ui.components.TextInputStateColors

/**
 * AI-themed text input colors.
 */
@Composable
fun ElnoviaContext.aiTextInputColors(): TextInputColors = TextInputColors(
  default = TextInputStateColors(
    border = theme[AiThemeKeys.aiInputFieldBorderDefault],
    fill = theme[AiThemeKeys.aiInputFieldBackgroundDefault],
    text = theme[AiThemeKeys.aiInputFieldTextDefault],
  ),
  focused = TextInputStateColors(
    border = theme[AiThemeKeys.aiInputFieldFocusBorderDefault],
    fill = theme[AiThemeKeys.aiInputFieldBackgroundDefault],
    text = theme[AiThemeKeys.aiInputFieldTextDefault],
  ),
  disabled = TextInputStateColors(
    border = theme[AiThemeKeys.aiInputFieldBorderDisabled],
    fill = theme[AiThemeKeys.aiInputFieldBackgroundDisabled],
    text = theme[AiThemeKeys.aiInputFieldTextDisabled],
  ),
  caret = theme[AiThemeKeys.aiInputFieldCaretDefault],
  selection = theme[AiThemeKeys.aiInputFieldSelectionBackgroundDefault],
  focusRing = theme[AiThemeKeys.aiInputFieldFocusOutlineDefault],
)
