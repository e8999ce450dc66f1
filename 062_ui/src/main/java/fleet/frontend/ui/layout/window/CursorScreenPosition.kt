/*
 * State update that ignores the previous point and returns the screen-relative cursor position
 * read from the cursor-moved event it was built with.
 */
package fleet.frontend.ui.layout.window

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.getCursorMovedScreenRelativePosition

internal class CursorScreenPosition(private val cursorMovedEvent: Event<WindowEvent.CursorMoved>) :
  Function1<Point, Point> {
  override fun invoke(it: Point): Point {
    return cursorMovedEvent.getCursorMovedScreenRelativePosition()
  }
}
