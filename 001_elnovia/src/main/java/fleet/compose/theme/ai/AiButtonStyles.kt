/*
 * Builds the AI button styles by taking an existing base style and replacing its colors with
 * values looked up in the theme under AiThemeKeys. Two private builders supply the palettes: one
 * for AI buttons and one for recipe buttons. The public functions pair a palette with standard or
 * large sizing, or set the sizing themselves. Each function is a Composable extension on
 * ElnoviaContext, so it can only be called from composition with a context receiver.
 */
package fleet.compose.theme.ai

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.ButtonDecorations
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.buttonDecorations
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.largeButtonStyle

import elnovia.ElnoviaContext

/**
 * Keeps every decoration of the standard style and swaps only the colors, so its size and padding
 * follow buttonStyle().
 */
@Composable
fun ElnoviaContext.aiButtonStyle(): ButtonStyle {
  return buttonStyle().let {
    it.copy(
      colors = aiButtonColors()
    )
  }
}

/**
 * Builds a new ButtonStyle from the buttonDecorations property instead of copying a style, so only
 * those decorations are carried over. The colors are the AI palette except the focus ring, which
 * uses the split-specific key.
 */
@Composable
fun ElnoviaContext.AiSplitButtonStyle(): ButtonStyle {
  return buttonDecorations.let {
    ButtonStyle(
      decorations = it,
      colors = aiButtonColors().copy(focusedOuterBorder = theme[AiThemeKeys.aiButtonSplitFocusBorder])
    )
  }
}

@Composable
fun ElnoviaContext.aiLargeButtonStyle(): ButtonStyle {
  return largeButtonStyle().let {
    it.copy(
      colors = aiButtonColors()
    )
  }
}

/**
 * Starts from the large style and sets minWidth to the style's own height, so the button is never
 * narrower than it is tall. For example, a 32dp height gives a 32dp minimum width. The 1dp padding
 * on each side leaves nearly the whole square for content.
 */
@Composable
fun ElnoviaContext.aiLargeSquareButtonStyle(): ButtonStyle {
  return largeButtonStyle().let {
    it.copy(
      decorations = it.decorations.copy(minWidth = it.decorations.height, horizontalPadding = 1.dp, verticalPadding = 1.dp),
      colors = aiButtonColors()
    )
  }
}

/**
 * All hint-text states share one hint key, so hint color does not change on hover, press or focus.
 * Disabled hint text reuses the disabled text key.
 */
@Composable
private fun ElnoviaContext.aiButtonColors(): ButtonColors {
  return ButtonColors(
    background = theme[AiThemeKeys.aiButtonBackgroundDefault],
    backgroundHovered = theme[AiThemeKeys.aiButtonBackgroundHovered],
    backgroundPressed = theme[AiThemeKeys.aiButtonBackgroundPressed],
    foreground = theme[AiThemeKeys.aiButtonTextDefault],
    foregroundHovered = theme[AiThemeKeys.aiButtonTextHovered],
    foregroundPressed = theme[AiThemeKeys.aiButtonTextPressed],
    hintText = theme[AiThemeKeys.aiButtonTextHint],
    hintTextHovered = theme[AiThemeKeys.aiButtonTextHint],
    hintTextPressed = theme[AiThemeKeys.aiButtonTextHint],
    border = theme[AiThemeKeys.aiButtonBorderDefault],
    borderHovered = theme[AiThemeKeys.aiButtonBorderHovered],
    borderPressed = theme[AiThemeKeys.aiButtonBorderPressed],
    disabledBackground = theme[AiThemeKeys.aiButtonBackgroundDisabled],
    disabledForeground = theme[AiThemeKeys.aiButtonTextDisabled],
    disabledHintText = theme[AiThemeKeys.aiButtonTextDisabled],
    disabledBorder = theme[AiThemeKeys.aiButtonBorderDisabled],
    focusedHintText = theme[AiThemeKeys.aiButtonTextHint],
    focusedBorder = theme[AiThemeKeys.aiButtonFocusBorder],
    focusedOuterBorder = theme[AiThemeKeys.aiButtonFocusRing],
    separatorDefault = theme[AiThemeKeys.aiButtonSeparatorDefault],
    separatorDisabled = theme[AiThemeKeys.aiButtonSeparatorDisabled]
  )
}

/**
 * Gives recipe colors the same standard sizing that aiButtonStyle uses.
 */
@Composable
fun ElnoviaContext.aiRecipeStyle(): ButtonStyle {
  return buttonStyle().let {
    it.copy(
      colors = aiRecipeColors()
    )
  }
}

/**
 * The large counterpart of aiRecipeStyle.
 */
@Composable
fun ElnoviaContext.aiLargeRecipeStyle(): ButtonStyle {
  return largeButtonStyle().let {
    it.copy(
      colors = aiRecipeColors()
    )
  }
}

/**
 * Unlike the AI palette, hint text in every enabled and focused state uses the default recipe text
 * key. The separators reuse the AI button separator keys, so both palettes share those colors.
 */
@Composable
private fun ElnoviaContext.aiRecipeColors(): ButtonColors {
  return ButtonColors(
    background = theme[AiThemeKeys.aiButtonRecipeBackgroundDefault],
    backgroundHovered = theme[AiThemeKeys.aiButtonRecipeBackgroundHovered],
    backgroundPressed = theme[AiThemeKeys.aiButtonRecipeBackgroundPressed],
    foreground = theme[AiThemeKeys.aiButtonRecipeTextDefault],
    foregroundHovered = theme[AiThemeKeys.aiButtonRecipeTextHovered],
    foregroundPressed = theme[AiThemeKeys.aiButtonRecipeTextPressed],
    hintText = theme[AiThemeKeys.aiButtonRecipeTextDefault],
    hintTextHovered = theme[AiThemeKeys.aiButtonRecipeTextDefault],
    hintTextPressed = theme[AiThemeKeys.aiButtonRecipeTextDefault],
    border = theme[AiThemeKeys.aiButtonRecipeBorderDefault],
    borderHovered = theme[AiThemeKeys.aiButtonRecipeBorderHovered],
    borderPressed = theme[AiThemeKeys.aiButtonRecipeBorderPressed],
    disabledBackground = theme[AiThemeKeys.aiButtonRecipeBackgroundDisabled],
    disabledForeground = theme[AiThemeKeys.aiButtonRecipeTextDisabled],
    disabledHintText = theme[AiThemeKeys.aiButtonRecipeTextDisabled],
    disabledBorder = theme[AiThemeKeys.aiButtonRecipeBorderDisabled],
    focusedHintText = theme[AiThemeKeys.aiButtonRecipeTextDefault],
    focusedBorder = theme[AiThemeKeys.aiButtonRecipeFocusBorder],
    focusedOuterBorder = theme[AiThemeKeys.aiButtonRecipeFocusOutline],
    separatorDefault = theme[AiThemeKeys.aiButtonSeparatorDefault],
    separatorDisabled = theme[AiThemeKeys.aiButtonSeparatorDisabled]
  )
}
