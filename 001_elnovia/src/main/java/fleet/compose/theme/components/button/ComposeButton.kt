package fleet.compose.theme.components.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.InteractionState
import fleet.compose.theme.Surface
import fleet.compose.theme.components.Thickness
import elnovia.ClosureContext
import elnovia.ElnoviaContext

/**
 * A button drawn as a clickable surface in the colors [buttonColors] gives for its state (disabled,
 * idle, hovered or pressed, each focused or not), with a border of [borderThickness] when the colors
 * give one and a focus outline of [focusOutlineThickness] while it has focus. The content is laid
 * out in a centered row at least [minSize] large; a click first moves focus onto the button.
 */
@Composable
fun ElnoviaContext.ComposeButton(
  onClick: ClosureContext.() -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  shape: Shape = Buttons.shape,
  buttonColors: ButtonColors,
  borderThickness: Dp? = null,
  minSize: DpSize = Buttons.minSize,
  focusOutlineThickness: Dp = Thickness.thick,
  contentPadding: PaddingValues = Buttons.contentPadding,
  content: @Composable RowScope.() -> Unit,
) {
  val focusRequester = remember { FocusRequester() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val pressed = interactionSource.collectIsPressedAsState().value
  val focused = interactionSource.collectIsFocusedAsState().value
  val state = when {
    !enabled -> InteractionState.Disabled
    pressed -> InteractionState.Pressed(focused)
    hovered -> InteractionState.Hovered(focused)
    else -> InteractionState.Idle(focused)
  }
  val containerColor = with(buttonColors) { containerColor(state) }
  val contentColor = with(buttonColors) { contentColor(state) }
  val borderColor = with(buttonColors) { borderColor(state) }
  val focusOutline = with(buttonColors) { focusOutline(state) }
  val border = if (borderThickness != null && borderColor != null) BorderStroke(borderThickness, borderColor) else null
  val outlineModifier = if (focused && enabled) Modifier.border(focusOutlineThickness, focusOutline, shape) else Modifier
  Surface(
    onClick = ButtonComposeButtonClosure2x1(ButtonComposeButtonOnClickHandlerClosure2x1(focusRequester, onClick)),
    modifier = modifier.then(outlineModifier).focusRequester(focusRequester),
    enabled = enabled,
    shape = shape,
    color = containerColor,
    contentColor = contentColor,
    border = border,
    interactionSource = interactionSource,
    content = ButtonComposeButtonClosure2x2(contentColor, minSize, contentPadding, content),
  )
}
