/*
 * Closure that always answers null for the screen-relative cursor position.
 */
package fleet.frontend.ui.layout.window

import elnovia.windowManagement.api.Point

internal object WindowDragAndDropDndRootScreenRelativeCursorPositionStateClosure4x1x1 : (() -> Point?) {
  override fun invoke(): Point? = null
}
