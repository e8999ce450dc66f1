package fleet.compose.theme.components.segmented

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState

/** Segmented button colors taken from [onColors] when the button is selected, else from [offColors]. */
class DefaultSegmentedButtonColors(
  val offColors: DefaultSegmentedButtonStateColors,
  val onColors: DefaultSegmentedButtonStateColors,
) : SegmentedButtonColors {
  private fun of(selected: Boolean) = if (selected) onColors else offColors

  @Composable
  override fun containerColor(selected: Boolean, interactionState: InteractionState): Color = of(selected).container(interactionState)

  @Composable
  override fun contentColor(selected: Boolean, interactionState: InteractionState): Color = of(selected).content(interactionState)

  @Composable
  override fun iconColor(selected: Boolean, interactionState: InteractionState): Color = of(selected).icon(interactionState)

  @Composable
  override fun borderColor(selected: Boolean, interactionState: InteractionState): Color? = of(selected).border(interactionState)
}
