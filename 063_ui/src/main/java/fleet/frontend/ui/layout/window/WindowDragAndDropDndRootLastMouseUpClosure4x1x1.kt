/*
 * Closure that always answers null for the last mouse-up value.
 */
package fleet.frontend.ui.layout.window

internal object WindowDragAndDropDndRootLastMouseUpClosure4x1x1 : (() -> Long?) {
  override fun invoke(): Long? = null
}
