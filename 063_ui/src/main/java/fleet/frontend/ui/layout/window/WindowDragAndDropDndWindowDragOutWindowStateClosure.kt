/*
 * Function object whose invoke always returns a null Point.
 */
package fleet.frontend.ui.layout.window

import elnovia.windowManagement.api.Point

internal object WindowDragAndDropDndWindowDragOutWindowStateClosure : () -> Point? {
  override fun invoke(): Point? = null
}
