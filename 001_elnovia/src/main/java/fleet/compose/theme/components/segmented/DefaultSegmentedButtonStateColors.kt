package fleet.compose.theme.components.segmented

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState

/** The colors of one selection state of a segmented button, per interaction state. */
class DefaultSegmentedButtonStateColors(
  val containerDefault: Color,
  val containerDisabled: Color,
  val containerHovered: Color,
  val containerPressed: Color,
  val contentDefault: Color,
  val contentDisabled: Color,
  val contentHovered: Color,
  val contentPressed: Color,
  val iconDefault: Color,
  val iconDisabled: Color,
  val iconHovered: Color,
  val iconPressed: Color,
  val borderDefault: Color?,
  val borderDisabled: Color?,
  val borderHovered: Color?,
  val borderPressed: Color?,
  val borderFocused: Color?,
) {
  fun container(state: InteractionState): Color = pick(state, containerDefault, containerDisabled, containerHovered, containerPressed)

  fun content(state: InteractionState): Color = pick(state, contentDefault, contentDisabled, contentHovered, contentPressed)

  fun icon(state: InteractionState): Color = pick(state, iconDefault, iconDisabled, iconHovered, iconPressed)

  /** The focused border, when there is one, wins over the others while the button has focus. */
  fun border(state: InteractionState): Color? =
    borderFocused?.takeIf { state.isFocused } ?: pick(state, borderDefault, borderDisabled, borderHovered, borderPressed)

  private fun <T> pick(state: InteractionState, default: T, disabled: T, hovered: T, pressed: T): T =
    when (state) {
      InteractionState.Disabled -> disabled
      is InteractionState.Hovered -> hovered
      is InteractionState.Pressed -> pressed
      is InteractionState.Idle -> default
    }
}
