package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Analytics
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.modifiers.TextTooltipModifier
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Theme
import elnovia.model.ThemeKey
import elnovia.ui.components.icon
import elnovia.ui.events.HandlerScope
import elnovia.ui.core.Initiator

/** The colors and shape of a button variant. */
data class ButtonStyle(val colors: ButtonColors, val decorations: ButtonDecorations)

private fun Theme.buttonColors(background: Color, hovered: Color, pressed: Color, text: Color, border: Color): ButtonColors =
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

private fun decorations(borderThickness: androidx.compose.ui.unit.Dp?): ButtonDecorations = ButtonDecorations(
  shape = RoundedCornerShape(4.dp),
  borderThickness = borderThickness,
  height = 24.dp,
  minWidth = 60.dp,
  horizontalPadding = 8.dp,
  verticalPadding = 4.dp,
  iconSize = DpSize(16.dp, 16.dp),
  iconPalette = null,
  textStyle = TextStyleKeys.default,
)

/** The shape and sizes of the default (secondary) button, with a one-pixel border. */
val buttonDecorations: ButtonDecorations = decorations(1.dp)

@Composable
fun ReadScope.buttonStyle(): ButtonStyle {
  val theme = getTheme()
  return ButtonStyle(
    theme.buttonColors(
      theme[ThemeKeys.secondaryButtonBackgroundDefault], theme[ThemeKeys.secondaryButtonBackgroundHovered],
      theme[ThemeKeys.secondaryButtonBackgroundHovered], theme[ThemeKeys.secondaryButtonTextDefault],
      theme[ThemeKeys.secondaryButtonBorderDefault],
    ),
    decorations(1.dp),
  )
}

@Composable
fun ReadScope.primaryButtonStyle(): ButtonStyle {
  val theme = getTheme()
  val background = theme[ThemeKeys.primaryButtonBackgroundDefault]
  return ButtonStyle(theme.buttonColors(background, background, background, Color.White, background), decorations(null))
}

@Composable
fun ReadScope.ghostButtonStyle(): ButtonStyle {
  val theme = getTheme()
  return ButtonStyle(
    theme.buttonColors(
      Color.Transparent, theme[ThemeKeys.ghostButtonOffBackgroundHovered], theme[ThemeKeys.ghostButtonOffBackgroundPressed],
      theme[ThemeKeys.textPrimary], Color.Transparent,
    ),
    decorations(null).copy(minWidth = 0.dp, horizontalPadding = 4.dp),
  )
}

/** The icon of [iconKey] in its own colors, or in [color] when one is given. */
@Composable
fun ElnoviaContext.IconPlaceholder(iconKey: ThemeKey<String>, size: DpSize, color: Color?) {
  icon(iconKey, size, palette = color?.let { mapOf("icon" to it) })
}

/**
 * A button with text and/or an icon; a click calls onClick with the action context of the place
 * the button is at, marked as started by the mouse.
 */
@Composable
fun ElnoviaContext.Button(
  text: String? = null,
  modifier: Modifier = Modifier,
  style: ButtonStyle = buttonStyle(),
  enabled: Boolean = true,
  icon: ThemeKey<String>? = null,
  label: String? = null,
  name: String? = null,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  isLoading: Boolean = false,
  disabled: Boolean = false,
  metadata: Analytics.Metadata? = null,
  analyticsMetadata: Analytics.Metadata? = null,
  buttonStyle: ButtonStyle? = null,
  shortcut: String? = null,
  leadingIcon: ThemeKey<String>? = null,
  title: String? = null,
  actionCallback: ((HandlerScope) -> Unit)? = null,
  content: String? = null,
  side: IconSide? = null,
  onPress: (HandlerScope.() -> Unit)? = null,
  tooltip: String? = null,
  disabledReason: String? = null,
  isActive: Boolean = true,
  onClick: HandlerScope.() -> Unit = {},
) {
  // `isActive` is another way to say `enabled`: the button is active only when neither turns it off.
  val active = enabled && isActive && !disabled && !isLoading
  // The tooltip shows on hover; a disabled button without one shows why it is disabled.
  val tip = tooltip ?: disabledReason?.takeIf { !active }
  // A shortcut shows in the hint place, unless a hint text is given; `side` is another name of iconSide. A button whose
  // only content is an icon also shows the word it is named by: its tooltip, or the text of the tooltip around it.
  val tooltipText = tooltip ?: modifier.foldIn<String?>(null) { found, e -> found ?: (e as? TextTooltipModifier)?.text }
  val word = text ?: label ?: name ?: title ?: content ?: (tooltipText ?: LocalTooltipText.current).takeIf { (icon ?: iconKey ?: leadingIcon) != null }
  ButtonImpl(word, if (tip != null) modifier.tooltip(tip) else modifier, buttonStyle ?: style, active,
             icon ?: iconKey ?: leadingIcon, side ?: iconSide, hintText ?: shortcut, actionCallback ?: onPress ?: onClick)
}

/** [Button] for places without a context receiver. */
@Composable
fun Button(
  text: String? = null,
  modifier: Modifier = Modifier,
  style: ButtonStyle? = null,
  enabled: Boolean = true,
  icon: ThemeKey<String>? = null,
  label: String? = null,
  name: String? = null,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  isLoading: Boolean = false,
  disabled: Boolean = false,
  buttonStyle: ButtonStyle? = null,
  metadata: Analytics.Metadata? = null,
  analyticsMetadata: Analytics.Metadata? = null,
  leadingIcon: ThemeKey<String>? = null,
  actionHandler: ((HandlerScope) -> Unit)? = null,
  tooltip: String? = null,
  disabledReason: String? = null,
  onClick: HandlerScope.() -> Unit = {},
) {
  ElnoviaContext.Root.Button(text, modifier, style ?: buttonStyle ?: ReadScope.empty.buttonStyle(), enabled, icon, label, name, iconKey,
                             iconSide, hintText, isLoading, disabled, metadata = metadata, analyticsMetadata = analyticsMetadata,
                             leadingIcon = leadingIcon, tooltip = tooltip, disabledReason = disabledReason,
                             onClick = actionHandler ?: onClick)
}

@Composable
private fun ElnoviaContext.ButtonImpl(
  text: String?,
  modifier: Modifier,
  style: ButtonStyle,
  enabled: Boolean,
  icon: ThemeKey<String>?,
  iconSide: IconSide,
  hintText: String?,
  onClick: HandlerScope.() -> Unit,
) {
  val collector = remember { ActionContextCollector() }
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val pressed = interactionSource.collectIsPressedAsState().value
  val colors = style.colors
  val decorations = style.decorations
  val state = when {
    !enabled -> "disabled"
    pressed -> "pressed"
    hovered -> "hovered"
    else -> "default"
  }
  // The decorations' fill, when given, is the background of each state; a state it lacks draws none.
  val background = decorations.fill?.let { it[state] ?: Color.Transparent } ?: when (state) {
    "disabled" -> colors.disabledBackground
    "pressed" -> colors.backgroundPressed
    "hovered" -> colors.backgroundHovered
    else -> colors.background
  }
  val foreground = if (enabled) colors.foreground else colors.disabledForeground
  // The "icon" color of the decorations' palette, when given, tints the icon; a disabled button's icon takes its foreground.
  val iconTint = decorations.iconPalette?.get("icon")?.takeIf { enabled } ?: foreground.takeIf { !enabled }
  var boxModifier = modifier
    .actionContextCollector(collector)
    .defaultMinSize(decorations.minWidth, decorations.leastHeight)
    .background(background, decorations.outline)
  decorations.borderThickness?.let { boxModifier = boxModifier.border(it, if (enabled) colors.border else colors.disabledBorder, decorations.outline) }
  boxModifier = boxModifier
    .hoverable(interactionSource, enabled)
    .clickable(interactionSource, indication = null, enabled = enabled) { HandlerScope(collector, Initiator.MouseEvent).onClick() }
    .padding(start = decorations.paddingStart, top = decorations.verticalPadding, end = decorations.paddingEnd, bottom = decorations.verticalPadding)
  Box(boxModifier, contentAlignment = decorations.alignment) {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
      if (icon != null && iconSide == IconSide.Left) IconPlaceholder(icon, decorations.iconSize ?: DpSize(16.dp, 16.dp), iconTint)
      if (text != null) UiText(text, foreground, decorations.textStyle, paragraphStyle = ElnoviaParagraphStyle.oneLine)
      if (hintText != null) UiText(hintText, if (enabled) colors.hintText else colors.disabledHintText, decorations.textStyle)
      if (icon != null && iconSide == IconSide.Right) IconPlaceholder(icon, decorations.iconSize ?: DpSize(16.dp, 16.dp), iconTint)
    }
  }
}

@Composable
fun ElnoviaContext.PrimaryButton(
  text: String? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: ThemeKey<String>? = null,
  label: String? = null,
  onClick: HandlerScope.() -> Unit,
) = Button(text ?: label, modifier, primaryButtonStyle(), enabled, icon, onClick = onClick)

/** [PrimaryButton] for places without a context receiver. */
@Composable
fun PrimaryButton(text: String? = null, modifier: Modifier = Modifier, enabled: Boolean = true, label: String? = null,
                  actionHandler: ((HandlerScope) -> Unit)? = null, onClick: HandlerScope.() -> Unit = {}) =
  ElnoviaContext.Root.PrimaryButton(text, modifier, enabled, label = label, onClick = actionHandler ?: onClick)

@Composable
fun ElnoviaContext.GhostButton(
  icon: ThemeKey<String>? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  style: ButtonStyle = ghostButtonStyle(),
  iconKey: ThemeKey<String>? = null,
  text: String? = null,
  iconName: ThemeKey<String>? = null,
  buttonStyle: ButtonStyle? = null,
  label: String? = null,
  iconClickAction: (HandlerScope.() -> Unit)? = null,
  onClick: HandlerScope.() -> Unit = {},
) = Button(text ?: label, modifier, buttonStyle ?: style, enabled, icon ?: iconKey ?: iconName, onClick = iconClickAction ?: onClick)

/** [GhostButton] for places without a context receiver. */
@Composable
fun GhostButton(icon: ThemeKey<String>, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: HandlerScope.() -> Unit) =
  ElnoviaContext.Root.GhostButton(icon, modifier, enabled, onClick = onClick)

/** [GhostButton] with the icon named iconKey, for places without a context receiver. */
@Composable
fun GhostButton(modifier: Modifier = Modifier, enabled: Boolean = true, iconKey: ThemeKey<String>, text: String? = null, onClick: HandlerScope.() -> Unit) =
  ElnoviaContext.Root.GhostButton(iconKey, modifier, enabled, text = text, onClick = onClick)

/** The button styles for places without a read scope. */
@Composable
fun buttonStyle(): ButtonStyle = ReadScope.empty.buttonStyle()

@Composable
fun primaryButtonStyle(): ButtonStyle = ReadScope.empty.primaryButtonStyle()

@Composable
fun ghostButtonStyle(): ButtonStyle = ReadScope.empty.ghostButtonStyle()
