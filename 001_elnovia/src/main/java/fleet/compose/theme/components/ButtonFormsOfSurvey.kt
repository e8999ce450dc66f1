package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.text.TextSpec

/**
 * Button colors named by the color sets of a button: the filled set ([backgroundDefault] … [contentFocused]: the
 * background and the text, focused meaning pressed), the outline set (its content is the hint text, its background the
 * border), and the secondary set, which a disabled button shows; the secondary focus borders are the focus borders.
 * [noClash] is never passed.
 */
fun ButtonColors(
  vararg noClash: Unit,
  backgroundDefault: Color,
  backgroundHovered: Color,
  backgroundFocused: Color,
  contentDefault: Color,
  contentHovered: Color,
  contentFocused: Color,
  outlineContentDefault: Color,
  outlineContentHovered: Color,
  outlineContentFocused: Color,
  outlineBackgroundDefault: Color,
  outlineBackgroundHovered: Color,
  outlineBackgroundFocused: Color,
  secondaryBackgroundDefault: Color,
  secondaryContentDefault: Color,
  secondaryContentFocused: Color,
  secondaryBorderDefault: Color,
  secondaryBorderFocused: Color,
  secondaryFocusBorderDefault: Color,
  secondaryFocusBorderFocused: Color,
  separatorDefault: Color,
  separatorDisabled: Color,
): ButtonColors = ButtonColors(
  background = backgroundDefault,
  backgroundHovered = backgroundHovered,
  backgroundPressed = backgroundFocused,
  foreground = contentDefault,
  foregroundHovered = contentHovered,
  foregroundPressed = contentFocused,
  hintText = outlineContentDefault,
  hintTextHovered = outlineContentHovered,
  hintTextPressed = outlineContentFocused,
  border = outlineBackgroundDefault,
  borderHovered = outlineBackgroundHovered,
  borderPressed = outlineBackgroundFocused,
  disabledBackground = secondaryBackgroundDefault,
  disabledForeground = secondaryContentDefault,
  disabledHintText = secondaryContentFocused,
  disabledBorder = secondaryBorderDefault,
  focusedHintText = secondaryBorderFocused,
  focusedBorder = secondaryFocusBorderDefault,
  focusedOuterBorder = secondaryFocusBorderFocused,
  separatorDefault = separatorDefault,
  separatorDisabled = separatorDisabled,
)

/** A [ToggleButton] labelled [text], pressed while [checked]; a click runs [onClick] with its handler scope. */
@Composable
fun ElnoviaContext.ToggleButton(
  text: String,
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle = toggleButtonStyle(),
  checked: Boolean,
  onClick: HandlerScope.() -> Unit,
) = ToggleButton(text, checked, modifier, style, onCheckChange = onClick)
