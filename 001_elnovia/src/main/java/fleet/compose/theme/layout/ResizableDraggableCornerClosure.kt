/*
 * Closure object that receives a ClosureContext and takes no action on it.
 */
package fleet.compose.theme.layout

import elnovia.ClosureContext

internal object ResizableDraggableCornerClosure : (ClosureContext) -> Unit {
  override fun invoke(context: ClosureContext) {
  }
}
