/*
 * Defines the colours a switch needs for its thumb, track and content, each chosen from the
 * checked flag and the interaction state during composition.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState
import elnovia.ElnoviaContext

interface SwitchColors {
  @Composable
  fun ElnoviaContext.thumbColor(checked: Boolean, interactionState: InteractionState): Color

  @Composable
  fun ElnoviaContext.trackColor(checked: Boolean, interactionState: InteractionState): Color

  @Composable
  fun ElnoviaContext.contentColor(checked: Boolean, interactionState: InteractionState): Color
}
