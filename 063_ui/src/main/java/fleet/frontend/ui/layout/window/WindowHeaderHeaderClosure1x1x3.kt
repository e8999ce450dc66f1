/*
 * Drag handler that accepts every drag position and does nothing, for callers that need a handler.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.events.DragPosition
import kotlin.Unit
import elnovia.ui.events.HandlerScope

internal object WindowHeaderHeaderClosure1x1x3 : Function2<HandlerScope, DragPosition, Unit> {

  override fun invoke(p1: HandlerScope, p2: DragPosition) {
    // intentionally does nothing
  }
}
