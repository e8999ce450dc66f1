/*
 * Renders content in a Box that takes its surface styling from surfaceHelper and reacts to clicks
 * through the shared interaction source, drawing no indication. A click calls onClick with
 * ClosureContext.
 */
package fleet.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

internal class SurfaceSurfaceClosure2x1(
  private val modifier: Modifier,
  private val shape: Shape,
  private val color: Color,
  private val border: BorderStroke?,
  private val interactionSource: MutableInteractionSource,
  private val enabled: Boolean,
  private val content: @Composable (ElnoviaContext) -> Unit,
  private val onClick: (ClosureContext) -> Unit
) {

  @Composable
  operator fun invoke(scope: ElnoviaContext) {
    // propagateMinConstraints passes the Box's minimum size on to the content. When enabled is
    // false, clicks are ignored and onClick is not called.
    Box(
      modifier.surfaceHelper(shape, color, border).clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = {
          @Suppress("UNCHECKED_CAST")
          (onClick as (Any) -> Unit)(ClosureContext)
        }
      ),
      propagateMinConstraints = true,
    ) {
      // The content gets the same scope that was passed to invoke.
      content(scope)
    }
  }
}
