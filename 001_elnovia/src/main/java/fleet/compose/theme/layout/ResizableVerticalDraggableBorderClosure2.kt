/*
 * Singleton function object over ClosureContext; invoke has an empty body.
 */
package fleet.compose.theme.layout

import elnovia.ClosureContext

internal object ResizableVerticalDraggableBorderClosure2 : (ClosureContext) -> Unit {
  override operator fun invoke(context: ClosureContext) {
  }
}
