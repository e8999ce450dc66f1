/*
 * Renders content in a Box that takes its surface styling from surfaceHelper and toggles on click,
 * reporting through the given interaction source and drawing no indication.
 */
package fleet.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

internal class SurfaceSurfaceClosure4x1(
  private val modifier: Modifier,
  private val shape: Shape,
  private val color: Color,
  private val border: BorderStroke?,
  private val checked: Boolean,
  private val interactionSource: MutableInteractionSource,
  private val enabled: Boolean,
  private val onCheckedChange: (Boolean) -> Unit,
  private val content: @Composable (ElnoviaContext) -> Unit
) {

  @Composable
  operator fun invoke(scope: ElnoviaContext) {
    // toggleable passes the negated value to onCheckedChange, so when checked is true a click
    // calls onCheckedChange(false). checked is a fixed field, so the state shown only changes
    // through a new instance.
    Box(
      modifier.surfaceHelper(shape, color, border).toggleable(
        value = checked,
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onValueChange = onCheckedChange
      ),
      propagateMinConstraints = true,
    ) {
      // The content gets the same scope that was passed to invoke.
      content(scope)
    }
  }
}
