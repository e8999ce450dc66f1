package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey

/** The same menu entry drawn on [backgroundColor]: its text, icon, state and action stay as they are. */
fun MenuItem.Action.copy(backgroundColor: ThemeKey<Color>? = this.backgroundColor): MenuItem.Action =
  MenuItem.Action(
    text = text,
    enabled = enabled,
    icon = icon,
    shortcut = shortcut,
    description = description,
    textColor = textColor,
    dismissOnClick = dismissOnClick,
    tooltipText = tooltipText,
    backgroundColor = backgroundColor,
    isDangerous = isDangerous,
    isReadOnly = isReadOnly,
    preferred = preferred,
    selectOnHover = selectOnHover,
    triStateCheck = triStateCheck,
    rightFilledItem = rightFilledItem,
    hasRightFilledItem = hasRightFilledItem,
    longAction = longAction,
    action = action,
  )
