/*
 * Composable closure that reads a window's position by subscribing through the given context to
 * the window's position property.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.core.windowPropertySubscription
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowPropertyKeys

internal class WindowDragAndDropDndRootWindowPositionClosure4x1x1(private val window: Window) : @Composable ((ElnoviaContext) -> Point) {
  @Composable override fun invoke(memo: ElnoviaContext): Point {
    // The non-null assertion throws if the subscription comes back null for this window.
    return memo.windowPropertySubscription(WindowPropertyKeys.position, window)!!.value
  }
}
