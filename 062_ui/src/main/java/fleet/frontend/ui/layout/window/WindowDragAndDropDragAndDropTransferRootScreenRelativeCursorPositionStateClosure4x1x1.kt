/*
 * Always returns null, so the Point starts unset until one is stored.
 */
package fleet.frontend.ui.layout.window

import elnovia.windowManagement.api.Point

internal object WindowDragAndDropDragAndDropTransferRootScreenRelativeCursorPositionStateClosure4x1x1 : Function0<Point?> {
  override fun invoke(): Point? = null
}
