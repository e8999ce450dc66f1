package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Theme
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope

/** Colors of a button whose states differ in the background only. */
private fun Theme.variantColors(background: Color, hovered: Color, pressed: Color, text: Color, border: Color): ButtonColors =
  ButtonColors(
    background = background, backgroundHovered = hovered, backgroundPressed = pressed,
    foreground = text, foregroundHovered = text, foregroundPressed = text,
    hintText = this[ThemeKeys.textSecondary], hintTextHovered = this[ThemeKeys.textSecondary],
    hintTextPressed = this[ThemeKeys.textSecondary],
    border = border, borderHovered = border, borderPressed = border,
    disabledBackground = this[ThemeKeys.backgroundDisabled], disabledForeground = this[ThemeKeys.textDisabled],
    disabledHintText = this[ThemeKeys.textDisabled], disabledBorder = this[ThemeKeys.border],
    focusedHintText = this[ThemeKeys.textSecondary], focusedBorder = this[ThemeKeys.focusOutline],
    focusedOuterBorder = this[ThemeKeys.focusOutline],
    separatorDefault = this[ThemeKeys.secondaryButtonSeparatorDefault],
    separatorDisabled = this[ThemeKeys.secondaryButtonSeparatorDisabled],
  )

/** A style of the given size: height, paddings, corner radius and icon size. */
private fun ButtonStyle.sized(height: Dp, minWidth: Dp, horizontalPadding: Dp, verticalPadding: Dp, radius: Dp = 4.dp, icon: Dp = 16.dp): ButtonStyle =
  copy(decorations = decorations.copy(
    shape = RoundedCornerShape(radius), height = height, minWidth = minWidth,
    horizontalPadding = horizontalPadding, verticalPadding = verticalPadding, iconSize = DpSize(icon, icon),
  ))

private fun ButtonStyle.large(): ButtonStyle = sized(32.dp, 72.dp, 14.dp, 6.dp)

@Composable
fun ReadScope.tinyGhostButtonStyle(): ButtonStyle = ghostButtonStyle().sized(18.dp, 0.dp, 1.dp, 1.dp, radius = 3.dp, icon = 14.dp)

@Composable
fun ReadScope.dimmedGhostButtonStyle(): ButtonStyle {
  val style = ghostButtonStyle()
  val dimmed = getTheme()[ThemeKeys.textDimmed]
  return style.copy(colors = style.colors.copy(foreground = dimmed, foregroundHovered = dimmed, foregroundPressed = dimmed))
}

@Composable
fun ReadScope.largeButtonStyle(): ButtonStyle = buttonStyle().large()

@Composable
fun ReadScope.largePrimaryButtonStyle(): ButtonStyle = primaryButtonStyle().large()

@Composable
fun ReadScope.largeGhostButtonStyle(): ButtonStyle = ghostButtonStyle().large()

@Composable
fun ReadScope.smallPrimaryButtonStyle(): ButtonStyle = primaryButtonStyle().sized(20.dp, 40.dp, 6.dp, 2.dp)

@Composable
fun ReadScope.smallButtonStyle(): ButtonStyle = buttonStyle().sized(20.dp, 40.dp, 6.dp, 2.dp)

@Composable
fun ReadScope.smallDangerousButtonStyle(): ButtonStyle = dangerousButtonStyle().sized(20.dp, 40.dp, 6.dp, 2.dp)

@Composable
fun ReadScope.dangerousButtonStyle(): ButtonStyle {
  val theme = getTheme()
  return ButtonStyle(
    theme.variantColors(theme[ThemeKeys.dangerousButtonBackgroundDefault], theme[ThemeKeys.dangerousButtonBackgroundHovered],
                        theme[ThemeKeys.dangerousButtonBackgroundPressed], theme[ThemeKeys.dangerousButtonTextDefault],
                        theme[ThemeKeys.dangerousButtonBorderDefault]),
    buttonStyle().decorations,
  )
}

/** An accepting (confirming) button looks like the primary one. */
@Composable
fun ReadScope.acceptButtonStyle(): ButtonStyle = primaryButtonStyle()

@Composable
fun ReadScope.largeAcceptButtonStyle(): ButtonStyle = acceptButtonStyle().large()

/** A warning button: the primary shape in the warning background. */
@Composable
fun ReadScope.warningButtonStyle(): ButtonStyle {
  val theme = getTheme()
  val background = theme[ThemeKeys.backgroundWarning]
  return ButtonStyle(theme.variantColors(background, background, background, theme[ThemeKeys.textPrimary], background), buttonStyle().decorations)
}

/** A fully rounded button. */
@Composable
fun ReadScope.pillButtonStyle(): ButtonStyle = buttonStyle().sized(24.dp, 0.dp, 10.dp, 2.dp, radius = 12.dp)

/** The colors of a toggle button when off and when on, with the shape of a button. */
data class ToggleButtonStyle(val decorations: ButtonDecorations, val colors: ButtonColors, val selectedColors: ButtonColors) {
  /** The colors when off: another name of [colors]. */
  val unselectedColors: ButtonColors get() = colors

  fun styleFor(selected: Boolean): ButtonStyle = ButtonStyle(if (selected) selectedColors else colors, decorations)
}

@Composable
fun ReadScope.toggleButtonStyle(): ToggleButtonStyle {
  val theme = getTheme()
  val off = buttonStyle()
  val on = theme.variantColors(theme[ThemeKeys.toggleButtonOnBackgroundDefault], theme[ThemeKeys.toggleButtonOnBackgroundDefault],
                               theme[ThemeKeys.toggleButtonOnBackgroundDefault], theme[ThemeKeys.toggleButtonOnTextDefault],
                               theme[ThemeKeys.toggleButtonOnBackgroundDefault])
  return ToggleButtonStyle(off.decorations, off.colors, on)
}

@Composable
fun ReadScope.ghostToggleButtonStyle(): ToggleButtonStyle {
  val theme = getTheme()
  val off = ghostButtonStyle()
  val on = theme.variantColors(theme[ThemeKeys.toggleButtonOnBackgroundDefault], theme[ThemeKeys.toggleButtonOnBackgroundDefault],
                               theme[ThemeKeys.toggleButtonOnBackgroundDefault], theme[ThemeKeys.toggleButtonOnTextDefault],
                               Color.Transparent)
  return ToggleButtonStyle(off.decorations, off.colors, on)
}

/**
 * A button that stays pressed while selected; a click reports the state it changes to. [isChecked] is another name of
 * [selected]; [onCheckChange] hears a click with the handler scope of the place the button is at.
 */
@Composable
fun ElnoviaContext.ToggleButton(
  text: String? = null,
  toggled: Boolean = false,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle = toggleButtonStyle(),
  icon: ThemeKey<String>? = null,
  enabled: Boolean = true,
  selected: Boolean? = null,
  checked: Boolean? = null,
  onSelectedChange: ((Boolean) -> Unit)? = null,
  isChecked: Boolean? = null,
  onCheckChange: (HandlerScope.() -> Unit)? = null,
  onClick: ((Boolean) -> Unit)? = null,
) {
  val on = selected ?: checked ?: isChecked ?: toggled
  Button(text, modifier, style.styleFor(on), enabled, icon) {
    onCheckChange?.invoke(this)
    (onSelectedChange ?: onClick)?.invoke(!on)
  }
}

/**
 * A [ToggleButton] that shows the icon [iconKey]. It looks pressed while [selected]; without [selected] it keeps its
 * own state, which a click flips when [toggleable]. [focusable] false keeps it out of keyboard focus. A click runs
 * [onClick] with the handler scope of the place the button is at.
 */
@Composable
fun ElnoviaContext.ToggleButton(
  iconKey: ThemeKey<String>,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle = toggleButtonStyle(),
  selected: Boolean? = null,
  enabled: Boolean = true,
  focusable: Boolean = true,
  toggleable: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) {
  val ownState = remember { mutableStateOf(false) }
  val on = selected ?: ownState.value
  Button(null, modifier.focusProperties { canFocus = focusable }, style.styleFor(on), enabled, iconKey) {
    if (toggleable && selected == null) ownState.value = !ownState.value
    onClick()
  }
}

@Composable
fun ElnoviaContext.GhostToggleButton(
  icon: ThemeKey<String>? = null,
  selected: Boolean = false,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onSelectedChange: (Boolean) -> Unit,
) = ToggleButton(null, selected, modifier, ghostToggleButtonStyle(), icon, enabled, onSelectedChange = onSelectedChange)

/**
 * A small ghost button that stays pressed while [pressed]: the size of the small buttons, for the trailing icons of a
 * text input. A click runs [onClick], which decides the new state.
 */
@Composable
fun ElnoviaContext.SmallGhostToggleButton(
  icon: ThemeKey<String>? = null,
  pressed: Boolean = false,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) {
  val style = ghostToggleButtonStyle()
  val small = style.copy(decorations = ButtonStyle(style.colors, style.decorations).sized(20.dp, 20.dp, 2.dp, 2.dp).decorations)
  ToggleButton(null, pressed, modifier, small, icon, enabled, onCheckChange = onClick)
}

/** Buttons of one look that callers name by their purpose and size. */
@Composable
fun ElnoviaContext.DangerousButton(
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: ThemeKey<String>? = null,
  label: String? = null,
  onClick: HandlerScope.() -> Unit,
) = Button(text ?: label, modifier, dangerousButtonStyle(), enabled, icon, onClick = onClick)

@Composable
fun ElnoviaContext.LargeDangerousButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, dangerousButtonStyle().large(), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.SmallDangerousButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, dangerousButtonStyle().sized(20.dp, 40.dp, 6.dp, 2.dp), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.AcceptButton(
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: ThemeKey<String>? = null,
  label: String? = null,
  onClick: HandlerScope.() -> Unit,
) = Button(text ?: label, modifier, acceptButtonStyle(), enabled, icon, onClick = onClick)

@Composable
fun ElnoviaContext.LargeAcceptButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, largeAcceptButtonStyle(), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.SmallAcceptButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, acceptButtonStyle().sized(20.dp, 40.dp, 6.dp, 2.dp), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.WarningButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, label: String? = null,
                                 onClick: HandlerScope.() -> Unit) =
  Button(text ?: label, modifier, warningButtonStyle(), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.LargeWarningButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, warningButtonStyle().large(), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.LargePrimaryButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, largePrimaryButtonStyle(), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.SmallPrimaryButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, smallPrimaryButtonStyle(), enabled, null, onClick = onClick)

@Composable
fun ElnoviaContext.LargeButton(
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: ThemeKey<String>? = null,
  handler: (HandlerScope.() -> Unit)? = null,
  onClick: (HandlerScope.() -> Unit)? = null,
) = Button(text, modifier, largeButtonStyle(), enabled, icon) { (onClick ?: handler)?.invoke(this) }

@Composable
fun ElnoviaContext.LargeGhostButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, icon: ThemeKey<String>? = null, onClick: HandlerScope.() -> Unit) =
  Button(text, modifier, largeGhostButtonStyle(), enabled, icon, onClick = onClick)

@Composable
fun ElnoviaContext.SmallButton(
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: ThemeKey<String>? = null,
  label: String? = null,
  onClick: HandlerScope.() -> Unit,
) = Button(text ?: label, modifier, buttonStyle().sized(20.dp, 40.dp, 6.dp, 2.dp), enabled, icon, onClick = onClick)

@Composable
fun ElnoviaContext.SmallGhostButton(
  icon: ThemeKey<String>? = null,
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  iconKey: ThemeKey<String>? = null,
  onClick: HandlerScope.() -> Unit,
) = Button(text, modifier, ghostButtonStyle().sized(20.dp, 0.dp, 2.dp, 2.dp), enabled, icon ?: iconKey, onClick = onClick)

@Composable
fun ElnoviaContext.TinyGhostButton(
  icon: ThemeKey<String>? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  label: String? = null,
  onClick: HandlerScope.() -> Unit,
) = Button(label, modifier, tinyGhostButtonStyle(), enabled, icon, onClick = onClick)

@Composable
fun ElnoviaContext.DimmedGhostButton(
  icon: ThemeKey<String>? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: (HandlerScope.() -> Unit)? = null,
  label: ThemeKey<String>? = null,
  action: (HandlerScope.() -> Unit)? = null,
) =
  Button(null, modifier, dimmedGhostButtonStyle(), enabled, icon ?: label, onClick = onClick ?: action ?: {})

@Composable
fun ElnoviaContext.RoundGhostButton(icon: ThemeKey<String>? = null, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  Button(null, modifier, ghostButtonStyle().sized(24.dp, 24.dp, 4.dp, 4.dp, radius = 12.dp), enabled, icon, onClick = onClick)

/** The button styles for places without a read scope. */
@Composable
fun tinyGhostButtonStyle(): ButtonStyle = ReadScope.empty.tinyGhostButtonStyle()

@Composable
fun largeButtonStyle(): ButtonStyle = ReadScope.empty.largeButtonStyle()

@Composable
fun largePrimaryButtonStyle(): ButtonStyle = ReadScope.empty.largePrimaryButtonStyle()

@Composable
fun ghostToggleButtonStyle(): ToggleButtonStyle = ReadScope.empty.ghostToggleButtonStyle()

/** [ToggleButton] for places without a context receiver. */
@Composable
fun ToggleButton(
  text: String? = null,
  toggled: Boolean = false,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle = ReadScope.empty.toggleButtonStyle(),
  icon: ThemeKey<String>? = null,
  enabled: Boolean = true,
  selected: Boolean? = null,
  checked: Boolean? = null,
  onSelectedChange: ((Boolean) -> Unit)? = null,
  onClick: ((Boolean) -> Unit)? = null,
) = ElnoviaContext.Root.ToggleButton(text, toggled, modifier, style, icon, enabled, selected, checked, onSelectedChange, onClick = onClick)
