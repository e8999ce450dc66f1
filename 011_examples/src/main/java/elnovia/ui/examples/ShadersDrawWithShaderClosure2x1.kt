/*
 * Fills the whole draw area with a runtime shader on each call. The area's width and height and
 * the elapsed seconds from currentTime go through fillShaderData. The effect turns that data into
 * a fresh shader, which paints a rectangle the size of the area.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.drawscope.DrawScope
import fleet.compose.theme.toSkija
import kotlin.time.Duration
import kotlin.time.DurationUnit
import org.jetbrains.skia.Paint
import org.jetbrains.skia.RuntimeEffect

internal class ShadersDrawWithShaderClosure2x1(
  private val effect: RuntimeEffect,
  private val currentTime: MutableState<Duration>,
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope): Unit = with(drawScope) {
    Paint().use { paint ->
      val skijaRect = size.toRect().toSkija()
      // elapsed time in seconds, fed to the shader together with the canvas size
      val currentTimeSeconds = currentTime.value.toDouble(DurationUnit.SECONDS).toFloat()
      // The two nulls mean no child shaders and no local matrix.
      paint.shader = effect.makeShader(fillShaderData(skijaRect.width, skijaRect.height, currentTimeSeconds), null, null)
      drawContext.canvas.drawRect(size.toRect(), paint.asComposePaint())
    }
  }
}
