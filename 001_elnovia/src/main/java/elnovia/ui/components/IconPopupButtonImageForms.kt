package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.ghostButtonStyle
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * [iconPopupButton] for callers naming the icon [image] and the popup's content [onClick] (what a click shows);
 * arguments go by name.
 */
@Composable
@JvmName("iconPopupButtonOfImage")
fun ElnoviaContext.iconPopupButton(
  vararg noClash: Unit,
  image: ThemeKey<String>,
  modifier: Modifier = Modifier,
  style: ButtonStyle = ghostButtonStyle(),
  popupPosition: PopupPosition = PopupPosition(),
  onClick: @Composable ElnoviaContext.() -> Unit,
) {
  iconPopupButton(image, modifier, position = popupPosition, style = style, popup = onClick)
}

/**
 * A popup position against the parent button, at its side [buttonVerticalPlace], oriented in [direction];
 * arguments go by name.
 */
fun PopupPosition(
  vararg noClash: Unit,
  buttonVerticalPlace: PopupPlace,
  offset: DpOffset = DpOffset.Zero,
  direction: PopupDirection = PopupDirection.LeftToRight,
): PopupPosition = PopupPosition(place = buttonVerticalPlace, offset = offset, direction = direction)
