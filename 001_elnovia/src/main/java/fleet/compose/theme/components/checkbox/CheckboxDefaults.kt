package fleet.compose.theme.components.checkbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.InteractionState
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

/** The colors of a checkbox's parts for its check state and interaction state. */
interface CheckboxColors {
  @Composable
  fun borderColor(checkboxState: CheckboxState, interactionState: InteractionState): Color

  @Composable
  fun boxColor(checkboxState: CheckboxState, interactionState: InteractionState): Color

  @Composable
  fun iconColor(checkboxState: CheckboxState, interactionState: InteractionState): Color

  @Composable
  fun contentColor(checkboxState: CheckboxState, interactionState: InteractionState): Color

  @Composable
  fun focusRingColor(checkboxState: CheckboxState): Color
}

/** The color for an interaction state among the given ones. */
internal fun chooseColor(
  interactionState: InteractionState,
  default: Color,
  disabled: Color,
  hovered: Color,
  focused: Color,
  pressed: Color,
): Color = when (interactionState) {
  InteractionState.Disabled -> disabled
  is InteractionState.Pressed -> pressed
  is InteractionState.Hovered -> hovered
  is InteractionState.Idle -> if (interactionState.isFocused) focused else default
}

/** Sizes and theme colors of checkboxes. */
object CheckboxDefaults {
  val BoxSize = 16.dp
  val IconSize = DpSize(12.dp, 12.dp)
  val BorderStrokeWidth = 1.dp
  val ContentSpacing = 6.dp

  /** The size of the box, for laying other rows out in line with a checkbox. */
  val size: DpSize = DpSize(BoxSize, BoxSize)

  /** The space around the box. */
  val boxPadding = 0.dp

  @Composable
  fun colors(): CheckboxColors {
    val theme = getTheme()
    val text = theme[ThemeKeys.textPrimary]
    val disabledText = theme[ThemeKeys.textDisabled]
    val focus = theme[ThemeKeys.focusOutline]
    val checked = theme[ThemeKeys.checkboxOnBackgroundDefault]
    val border = theme[ThemeKeys.border]
    return DefaultCheckboxColors(
      checkedStateColors = DefaultCheckboxStateColors(
        checked, focus, disabledText, checked, checked,
        checked, theme[ThemeKeys.backgroundDisabled], checked, checked,
        Color.White, disabledText, text, disabledText, focus,
      ),
      uncheckedStateColors = DefaultCheckboxStateColors(
        border, focus, disabledText, theme[ThemeKeys.borderFocused], theme[ThemeKeys.borderFocused],
        Color.Transparent, theme[ThemeKeys.backgroundDisabled], theme[ThemeKeys.checkboxOffBackgroundHovered],
        theme[ThemeKeys.checkboxOffBackgroundHovered],
        text, disabledText, text, disabledText, focus,
      ),
    )
  }
}
