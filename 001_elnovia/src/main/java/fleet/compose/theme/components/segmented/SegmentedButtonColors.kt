package fleet.compose.theme.components.segmented

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState

/** The colors of a segmented button for its selection and interaction state; a null border means none. */
interface SegmentedButtonColors {
  @Composable
  fun containerColor(selected: Boolean, interactionState: InteractionState): Color

  @Composable
  fun contentColor(selected: Boolean, interactionState: InteractionState): Color

  @Composable
  fun iconColor(selected: Boolean, interactionState: InteractionState): Color

  @Composable
  fun borderColor(selected: Boolean, interactionState: InteractionState): Color?
}
