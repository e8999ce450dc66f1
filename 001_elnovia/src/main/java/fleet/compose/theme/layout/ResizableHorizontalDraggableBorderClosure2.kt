/*
 * Closure object that is handed a ClosureContext and performs no action.
 */
package fleet.compose.theme.layout

import elnovia.ClosureContext

internal object ResizableHorizontalDraggableBorderClosure2 : (ClosureContext) -> Unit {
  override fun invoke(context: ClosureContext) {
  }
}
