/*
 * Singleton function object over ClosureContext whose invoke body is empty.
 */
package fleet.compose.theme.layout

import elnovia.ClosureContext

internal object ResizableVerticalDraggableBorderClosure : (ClosureContext) -> Unit {
  override operator fun invoke(context: ClosureContext) {
  }
}
