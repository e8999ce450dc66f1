package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState
import elnovia.ElnoviaContext

/** Switch colors from fixed values: the track darkens on hover and press, the thumb follows the checked state only. */
internal class DefaultSwitchColors(
  private val onTrackDefault: Color,
  private val onTrackHovered: Color,
  private val offTrackDefault: Color,
  private val offTrackHovered: Color,
  private val onThumb: Color,
  private val offThumb: Color,
  private val contentColor: Color,
) : SwitchColors {
  @Composable
  override fun ElnoviaContext.thumbColor(checked: Boolean, interactionState: InteractionState): Color =
    if (checked) onThumb else offThumb

  @Composable
  override fun ElnoviaContext.trackColor(checked: Boolean, interactionState: InteractionState): Color {
    val hovered = interactionState is InteractionState.Hovered || interactionState is InteractionState.Pressed
    return when {
      checked -> if (hovered) onTrackHovered else onTrackDefault
      else -> if (hovered) offTrackHovered else offTrackDefault
    }
  }

  @Composable
  override fun ElnoviaContext.contentColor(checked: Boolean, interactionState: InteractionState): Color = contentColor
}
