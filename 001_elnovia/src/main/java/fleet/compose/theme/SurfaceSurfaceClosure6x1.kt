/*
 * Renders content in a Box that takes its surface styling from surfaceHelper and acts as a
 * selectable item, using the given interaction source and drawing no indication.
 */
package fleet.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.selection.selectable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

internal class SurfaceSurfaceClosure6x1(
  private val modifier: Modifier,
  private val shape: Shape,
  private val color: Color,
  private val border: BorderStroke?,
  private val selected: Boolean,
  private val interactionSource: MutableInteractionSource,
  private val enabled: Boolean,
  private val onClick: () -> Unit,
  private val content: @Composable (ElnoviaContext) -> Unit
) {

  @Composable
  operator fun invoke(scope: ElnoviaContext) {
    // selectable calls onClick on each enabled click, whether or not selected is true. It never
    // flips selected, which only sets the selected semantics.
    Box(
      modifier.surfaceHelper(shape, color, border).selectable(
        selected = selected,
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = onClick
      ),
      propagateMinConstraints = true,
    ) {
      // The content gets the same scope that was passed to invoke.
      content(scope)
    }
  }
}
