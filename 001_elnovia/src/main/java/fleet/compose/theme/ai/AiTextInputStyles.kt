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
    borderColor = theme[AiThemeKeys.aiInputFieldBorderDefault],
    backgroundColor = theme[AiThemeKeys.aiInputFieldBackgroundDefault],
    textColor = theme[AiThemeKeys.aiInputFieldTextDefault],
  ),
  focused = TextInputStateColors(
    borderColor = theme[AiThemeKeys.aiInputFieldFocusBorderDefault],
    backgroundColor = theme[AiThemeKeys.aiInputFieldBackgroundDefault],
    textColor = theme[AiThemeKeys.aiInputFieldTextDefault],
  ),
  disabled = TextInputStateColors(
    borderColor = theme[AiThemeKeys.aiInputFieldBorderDisabled],
    backgroundColor = theme[AiThemeKeys.aiInputFieldBackgroundDisabled],
    textColor = theme[AiThemeKeys.aiInputFieldTextDisabled],
  ),
  caret = theme[AiThemeKeys.aiInputFieldCaretDefault],
  selectionBackground = theme[AiThemeKeys.aiInputFieldSelectionBackgroundDefault],
  focusOutline = theme[AiThemeKeys.aiInputFieldFocusOutlineDefault],
)
