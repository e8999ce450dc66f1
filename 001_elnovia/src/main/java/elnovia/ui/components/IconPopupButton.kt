package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.outline
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.state

/**
 * A button showing [icon] that opens [popup] against itself on a click and closes it on the next
 * click, a click outside or Escape. [popupShownState] holds whether it is open, when the caller
 * wants to know or change it.
 */
@Composable
fun ElnoviaContext.iconPopupButton(
  icon: ThemeKey<String>,
  modifier: Modifier = Modifier,
  position: PopupPosition = PopupPosition(),
  style: ButtonStyle = ghostButtonStyle(),
  popupShownState: StateCell<Boolean>? = null,
  popup: @Composable ElnoviaContext.() -> Unit,
) {
  val ownState = state { false }
  val shown = popupShownState ?: ownState
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val colors = style.colors
  val decorations = style.decorations
  withCloseablePopup(shown, popup, position) {
    clickable({ shown.update { !it } }, Propagate.STOP) {
      Box(
        modifier
          .hoverable(interactionSource)
          .defaultMinSize(decorations.height, decorations.height)
          .background(if (hovered || read(shown)) colors.backgroundHovered else colors.background, decorations.outline)
          .padding(4.dp),
        contentAlignment = Alignment.Center,
      ) {
        icon(icon, decorations.iconSize ?: DpSize(16.dp, 16.dp), palette = mapOf("icon" to colors.foreground))
      }
    }
  }
}

/** [iconPopupButton] for callers naming the popup's position [popupPosition]. */
@Composable
@JvmName("iconPopupButtonAt")
fun ElnoviaContext.iconPopupButton(
  icon: ThemeKey<String>,
  popupPosition: PopupPosition,
  modifier: Modifier = Modifier,
  style: ButtonStyle = ghostButtonStyle(),
  popupShownState: StateCell<Boolean>? = null,
  popup: @Composable ElnoviaContext.() -> Unit,
) {
  iconPopupButton(icon, modifier, position = popupPosition, style = style, popupShownState = popupShownState, popup = popup)
}
