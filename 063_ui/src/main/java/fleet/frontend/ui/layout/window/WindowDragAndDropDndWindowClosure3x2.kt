/*
 * Ignores the previous point and returns the captured screen-relative position, so applying it
 * replaces any earlier point, null included.
 */
package fleet.frontend.ui.layout.window

import elnovia.windowManagement.api.Point

internal class WindowDragAndDropDndWindowClosure3x2(
  private val screenRelativePosition: Point,
) : (Point?) -> Point? {
  override fun invoke(it: Point?): Point? = screenRelativePosition
}
