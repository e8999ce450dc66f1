/*
 * Composable that subscribes to the position property of the given window and returns its current
 * value as a Point. Because of the !! operator, a null subscription throws NullPointerException
 * instead of returning a point.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.core.windowPropertySubscription
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowPropertyKeys

internal class WindowDragAndDropDragAndDropTransferRootWindowPositionClosure4x1x1(private val localWindow: Window?) : @Composable (ElnoviaContext) -> Point {
  @Composable override fun invoke(memo: ElnoviaContext): Point {
    return memo.windowPropertySubscription(WindowPropertyKeys.position, localWindow)!!.value
  }
}
