/*
 * Wraps a HandlerScope callback as a pointer-event handler that runs it with that scope and
 * ignores the PointerInputChange.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ui.events.HandlerScope

internal class EditorFoldingsFoldedRegionWidgetClosure1x1(private val onClick: HandlerScope.() -> Unit) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(clickable: HandlerScope, it: PointerInputChange) = onClick(clickable)
}
