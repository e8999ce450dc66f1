package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.current

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.read
import elnovia.state

/**
 * A [popupButton] whose popup belongs to the exclusivity group [popupExclusivityGroupId]: of the
 * popups of one group only the one opened last stays shown.
 */
@Composable
@JvmName("popupButtonInExclusivityGroup")
fun ElnoviaContext.popupButton(
  popup: @Composable ElnoviaContext.() -> Unit,
  modifier: Modifier = Modifier,
  popupPosition: PopupPosition = PopupPosition(),
  buttonStyle: ButtonStyle = buttonStyle(),
  enabled: Boolean = true,
  isShown: StateCell<Boolean>? = null,
  popupExclusivityGroupId: PopupExclusivityGroupId,
  content: @Composable ElnoviaContext.(Colors, Boolean) -> Unit,
) {
  val ownState = state { false }
  val shown = isShown ?: ownState
  val interactionSource = remember { MutableInteractionSource() }
  val hovered = interactionSource.collectIsHoveredAsState().value
  val popupShown = read(shown)
  val colors = buttonStyle.colors.current(enabled, hovered || popupShown, false)
  val decorations = buttonStyle.decorations
  withCloseablePopup(shown, popup, popupPosition, popupExclusivityGroupId = popupExclusivityGroupId) {
    clickable({ if (enabled) shown.update { !it } }, Propagate.STOP, enabled) {
      Box(
        modifier
          .hoverable(interactionSource)
          .defaultMinSize(decorations.minWidth, decorations.height)
          .background(colors.background, decorations.shape)
          .border(decorations.borderThickness ?: Dp.Hairline, colors.border, decorations.shape)
          .padding(horizontal = decorations.horizontalPadding, vertical = decorations.verticalPadding),
        contentAlignment = Alignment.CenterStart,
      ) {
        content(colors, popupShown)
      }
    }
  }
}
