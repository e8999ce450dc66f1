/*
 * Draw-with-content callback that paints the content, then lays a 10dp vertical gradient from the
 * tool background color to transparent across its full width at the top.
 */
package fleet.settings.plugin

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

internal class PluginsTabViewPluginsTabViewClosure1x2x2x1(private val toolBackgroundColor: Color) : Function1<ContentDrawScope, Unit> {
  override fun invoke(drawScope: ContentDrawScope) {
    drawScope.drawContent()
    // Converting dp to pixels needs the scope's density, hence run on the draw scope.
    val gradientHeight = drawScope.run { 10.dp.toPx() }
    drawScope.drawRect(brush = Brush.verticalGradient(listOf(toolBackgroundColor, Color.Transparent), startY = 0f, endY = gradientHeight), size = Size(drawScope.size.width, gradientHeight))
  }
}
