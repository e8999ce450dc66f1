/*
 * Singleton drag handler with an empty body: invoking it with any scope and position has no
 * effect.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.events.DragPosition
import elnovia.ui.events.HandlerScope

internal object MainToolbarMainToolbarClosure1x1x3 : Function2<HandlerScope, DragPosition, Unit> {
  override fun invoke(draggable: HandlerScope, it: DragPosition) {
  }
}
