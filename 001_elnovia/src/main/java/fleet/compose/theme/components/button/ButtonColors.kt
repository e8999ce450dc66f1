/*
 * Defines how a button resolves its colors from an InteractionState during composition: container,
 * content, border and focus outline, each read inside an ElnoviaContext, with the border allowed
 * to be null.
 */
package fleet.compose.theme.components.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState
import elnovia.ElnoviaContext

interface ButtonColors {
  @Composable
  fun ElnoviaContext.containerColor(interactionState: InteractionState): Color

  @Composable
  fun ElnoviaContext.contentColor(interactionState: InteractionState): Color

  @Composable
  fun ElnoviaContext.borderColor(interactionState: InteractionState): Color?

  @Composable
  fun ElnoviaContext.focusOutline(interactionState: InteractionState): Color
}
