/*
 * Composable closure that reads a window's size by subscribing through the given context to the
 * window's size property.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.core.windowPropertySubscription
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowPropertyKeys

internal class WindowDragAndDropDndRootWindowSizeClosure4x1x1(
  private val window: Window,
) : @Composable ((ElnoviaContext) -> Size) {
  @Composable override fun invoke(memo: ElnoviaContext): Size {
    // The non-null assertion throws if the subscription comes back null for this window.
    return memo.windowPropertySubscription(WindowPropertyKeys.size, window)!!.value
  }
}
