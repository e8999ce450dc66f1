package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.buttonStyle
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * [popupButton] with the button drawn by [buttonContent] in the colours of [theme], opening
 * [popupContent] at [popupPosition] sized by [popupConstraints]; [isPopupVisible] holds whether the popup shows.
 */
@Composable
fun ElnoviaContext.popupButton(
  vararg noClash: Unit,
  popupContent: @Composable ElnoviaContext.() -> Unit,
  modifier: Modifier = Modifier,
  popupPosition: PopupPosition = PopupPosition(),
  popupConstraints: PopupConstraints = PopupConstraints.None,
  theme: ButtonStyle = buttonStyle(),
  enabled: Boolean = true,
  isPopupVisible: StateCell<Boolean>? = null,
  buttonContent: @Composable ElnoviaContext.(Colors, Boolean) -> Unit,
) = popupButton(
  popup = popupContent,
  modifier = modifier,
  popupPosition = popupPosition,
  constraints = popupConstraints,
  buttonStyle = theme,
  enabled = enabled,
  isShown = isPopupVisible,
  content = buttonContent,
)
