package fleet.compose.theme.components.segmented

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState

/**
 * Segmented button colors taken from [onColors] when the button is selected, else from [offColors];
 * a selected button at rest takes its container and content from [defaultStateColors].
 */
class DefaultSegmentedButtonColors(
  val offColors: DefaultSegmentedButtonStateColors,
  val onColors: DefaultSegmentedButtonStateColors,
  val defaultStateColors: SegmentedButtonDefaultStateColors = SegmentedButtonDefaultStateColors(
    selectedActiveContainer = onColors.containerDefault,
    selectedActiveContent = onColors.contentDefault,
    selectedFocusedContainer = onColors.containerDefault,
    selectedFocusedContent = onColors.contentDefault,
  ),
) : SegmentedButtonColors {
  private fun of(selected: Boolean) = if (selected) onColors else offColors

  @Composable
  override fun containerColor(selected: Boolean, interactionState: InteractionState): Color =
    if (selected && interactionState is InteractionState.Idle) {
      if (interactionState.isFocused) defaultStateColors.selectedFocusedContainer else defaultStateColors.selectedActiveContainer
    } else {
      of(selected).container(interactionState)
    }

  @Composable
  override fun contentColor(selected: Boolean, interactionState: InteractionState): Color =
    if (selected && interactionState is InteractionState.Idle) {
      if (interactionState.isFocused) defaultStateColors.selectedFocusedContent else defaultStateColors.selectedActiveContent
    } else {
      of(selected).content(interactionState)
    }

  @Composable
  override fun iconColor(selected: Boolean, interactionState: InteractionState): Color = of(selected).icon(interactionState)

  @Composable
  override fun borderColor(selected: Boolean, interactionState: InteractionState): Color? = of(selected).border(interactionState)

  fun copy(
    offColors: DefaultSegmentedButtonStateColors = this.offColors,
    onColors: DefaultSegmentedButtonStateColors = this.onColors,
    defaultStateColors: SegmentedButtonDefaultStateColors = this.defaultStateColors,
  ): DefaultSegmentedButtonColors = DefaultSegmentedButtonColors(offColors, onColors, defaultStateColors)
}
