/*
 * Closure object whose invoke takes a ClosureContext and does nothing with it.
 */
package fleet.compose.theme.layout

import elnovia.ClosureContext

internal object ResizableHorizontalDraggableBorderClosure : (ClosureContext) -> Unit {
  override fun invoke(context: ClosureContext) {
  }
}
