/*
 * Renders a full-width canvas strip as composable Box content, reporting hover through the
 * caller's interaction source and handing drawing to a separate draw lambda.
 */
package fleet.diff.frontend

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

internal class DiffEditorInterlinesRenderCollapseInterlineClosure2x1(private val interactionSource: MutableInteractionSource,
                                                                    private val strokeWidth: Dp,
                                                                    private val color: Color) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(scope: BoxScope) {
    // The strip's height is twice this value, 4.dp here, and the same value goes to the draw
    // lambda.
    val amplitude = 2.dp
    // The scope parameter is unused, and hover events go into the shared interactionSource.
    Canvas(Modifier
                   .hoverable(interactionSource)
                   .height(2 * amplitude)
                   .fillMaxWidth(),
                 DiffEditorInterlinesRenderCollapseInterlineClosure2x1x1(amplitude, strokeWidth, color))
  }
}
