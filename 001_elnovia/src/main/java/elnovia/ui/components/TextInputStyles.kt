package elnovia.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import elnovia.ReadScope
import elnovia.model.editorScheme

/** The colors of a text input in the current theme; [error] draws its border in the error color. */
@Composable
fun ReadScope.defaultTextInputColors(error: Boolean = false): TextInputColors {
  val theme = getTheme()
  val border = if (error) theme[ThemeKeys.inputFieldBorderError] else theme[ThemeKeys.border]
  val fill = theme[ThemeKeys.inputFieldBackgroundDefault]
  return TextInputColors(
    default = TextInputStateColors(border, fill, theme[ThemeKeys.textPrimary]),
    disabled = TextInputStateColors(theme[ThemeKeys.border], theme[ThemeKeys.backgroundDisabled], theme[ThemeKeys.textDisabled]),
    focused = TextInputStateColors(if (error) border else theme[ThemeKeys.focusOutline], fill, theme[ThemeKeys.textPrimary]),
    caret = theme[ThemeKeys.editorCaretBackground],
    selection = theme.textAttrs(editorScheme.selectionFocused).backgroundColor ?: theme[ThemeKeys.focusOutline].copy(alpha = 0.4f),
    focusRing = if (error) border else theme[ThemeKeys.focusOutline],
  )
}

@Composable
fun ReadScope.defaultTextInputStyle(): TextInputStyle =
  TextInputStyle(defaultTextInputColors(), RoundedCornerShape(4.dp), PaddingValues(6.dp, 3.dp), minWidth = 60.dp, minHeight = 24.dp)

@Composable
fun ReadScope.errorTextInputStyle(): TextInputStyle = defaultTextInputStyle().copy(colors = defaultTextInputColors(error = true))

@Composable
fun ReadScope.largeTextInputStyle(): TextInputStyle =
  defaultTextInputStyle().copy(padding = PaddingValues(8.dp, 5.dp), minHeight = 28.dp)

@Composable
fun ReadScope.largeErrorTextInputStyle(): TextInputStyle = largeTextInputStyle().copy(colors = defaultTextInputColors(error = true))

@Composable
fun ReadScope.extraLargeTextInputStyle(): TextInputStyle =
  defaultTextInputStyle().copy(padding = PaddingValues(10.dp, 7.dp), minHeight = 32.dp)

/** An input drawn inside another control: no border and no focus ring. */
@Composable
fun ReadScope.innerTextInputStyle(): TextInputStyle {
  val colors = defaultTextInputColors()
  return defaultTextInputStyle().copy(
    colors = colors.copy(
      default = colors.default.copy(border = Color.Transparent),
      focused = colors.focused.copy(border = Color.Transparent),
      disabled = colors.disabled.copy(border = Color.Transparent),
    ),
    focusRing = false,
    minWidth = 0.dp,
  )
}

@Composable
fun ReadScope.innerErrorTextInputStyle(): TextInputStyle = innerTextInputStyle().let {
  it.copy(colors = it.colors.copy(default = it.colors.default.copy(text = defaultTextInputColors(error = true).default.border)))
}

@Composable
fun ReadScope.borderlessTextInputStyle(): TextInputStyle = innerTextInputStyle().copy(shape = RectangleShape)

@Composable
fun ReadScope.borderlessTransparentTextInputStyle(): TextInputStyle = borderlessTextInputStyle().let {
  it.copy(colors = it.colors.copy(
    default = it.colors.default.copy(fill = Color.Transparent),
    focused = it.colors.focused.copy(fill = Color.Transparent),
    disabled = it.colors.disabled.copy(fill = Color.Transparent),
  ))
}

/** The style of an input that renames a tree cell in place. */
@Composable
fun ReadScope.TreeCellInnerTextInputStyle(): TextInputStyle =
  defaultTextInputStyle().copy(padding = PaddingValues(2.dp, 0.dp), minWidth = 0.dp, minHeight = 0.dp, focusRing = false)

@Composable
fun ReadScope.TreeCellInnerErrorTextInputStyle(): TextInputStyle =
  TreeCellInnerTextInputStyle().copy(colors = defaultTextInputColors(error = true))
