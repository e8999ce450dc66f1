package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Analytics
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.buttonActivationAction
import fleet.compose.theme.components.outline
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.current

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.state

/**
 * A button drawn by [content] (given its colours and whether the popup shows) that opens [popup]
 * at [popupPosition] on a click and closes it on the next click, a click outside or Escape.
 * [isShown] holds whether it is open, when the caller wants to know or change it; [constraints]
 * ties the popup's width to the button's. Of the popups of one [popupExclusivityGroupId] only the one opened last
 * stays shown. A disabled button does not open.
 */
@Composable
fun ElnoviaContext.popupButton(
  popup: @Composable ElnoviaContext.() -> Unit,
  modifier: Modifier = Modifier,
  popupPosition: PopupPosition = PopupPosition(),
  constraints: PopupConstraints = PopupConstraints.None,
  buttonStyle: ButtonStyle = buttonStyle(),
  enabled: Boolean = true,
  isShown: StateCell<Boolean>? = null,
  metadata: Analytics.Metadata? = null,
  popupExclusivityGroupId: PopupExclusivityGroupId? = null,
  content: @Composable ElnoviaContext.(Colors, Boolean) -> Unit,
) {
  val ownState = state { false }
  val shown = isShown ?: ownState
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val buttonWidth = remember { mutableStateOf(0.dp) }
  val density = getCurrent(LocalDensity)
  val popupShown = read(shown)
  val colors = buttonStyle.colors.current(enabled, hovered || popupShown, false)
  val decorations = buttonStyle.decorations
  val sizedPopup: @Composable ElnoviaContext.() -> Unit = {
    val width = buttonWidth.value
    val popupModifier = when (constraints) {
      PopupConstraints.None -> Modifier
      PopupConstraints.ParentWidth -> Modifier.width(width)
      // as wide as its widest row: rows that fill the width fill the popup's, not the window's
      PopupConstraints.AtLeastParentWidth -> Modifier.widthIn(min = width).width(IntrinsicSize.Max)
    }
    Box(popupModifier) { popup() }
  }
  withCloseablePopup(shown, sizedPopup, popupPosition, popupExclusivityGroupId = popupExclusivityGroupId) {
    // The click goes after the caller's modifier, so that a mouse blocker given there (the header's buttons) keeps the
    // click from the views under the button and not from the button itself.
    val toggle: (PointerInputChange) -> Unit = remember(shown) { { shown.update { !it } } }
    Box(
      modifier
        .let { if (enabled) it.clickInput(PointerButton.Primary, Propagate.STOP, toggle) else it }
        .hoverable(interactionSource)
        // the button takes the focus (Tab) and opens or closes the popup on Enter or Space, as on a click
        .focusable(enabled, interactionSource)
        .buttonActivationAction(enabled) { shown.update { !it } }
        .onGloballyPositioned { buttonWidth.value = with(density) { it.size.width.toDp() } }
        .defaultMinSize(decorations.minWidth, decorations.leastHeight)
        .background(colors.background, decorations.outline)
        .border(decorations.borderThickness ?: Dp.Hairline, colors.border, decorations.outline)
        .padding(start = decorations.paddingStart, top = decorations.verticalPadding, end = decorations.paddingEnd, bottom = decorations.verticalPadding),
      contentAlignment = Alignment.CenterStart,
    ) {
      content(colors, popupShown)
    }
  }
}
