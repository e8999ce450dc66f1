/*
 * Closure object that accepts a ClosureContext and leaves it untouched when invoked.
 */
package fleet.compose.theme.layout

import elnovia.ClosureContext

internal object ResizableDraggableCornerClosure2 : (ClosureContext) -> Unit {
  override fun invoke(context: ClosureContext) {
  }
}
