/*
 * A suspendable callback that stops the render loop, waits for it to end, then returns null.
 */
package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope
import elnovia.ui.loop.RenderLoop

internal class FrontendFrontendShipPerformClosure1x1(
  private val renderLoop: RenderLoop
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    renderLoop.stopAndJoin()
    return null
  }
}
