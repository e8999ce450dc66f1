/*
 * Runs layer rendering of the root layout node through the callback interceptor rather than
 * invoking it directly, passing canvas, density, root node and content size along unchanged.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import elnovia.CallbackInterceptor
import org.jetbrains.skia.Canvas

internal class WindowWindowWindowDataCellRootLayoutNodeCellClosure1x1x1x1x1x2x1(
  private val callbackInterceptor: CallbackInterceptor,
  private val canvas: Canvas,
  private val density: Density,
  private val rootLayoutNode: LayoutNode,
  private val contentSize: IntSize
) : () -> Unit {
  override fun invoke() {
    callbackInterceptor.execute(LayerRenderAction(canvas, density, rootLayoutNode, contentSize))
  }
}
