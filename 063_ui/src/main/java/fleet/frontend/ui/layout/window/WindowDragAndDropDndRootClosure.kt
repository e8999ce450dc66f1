/*
 * A shared no-argument callback that does nothing when invoked.
 */
package fleet.frontend.ui.layout.window

internal object WindowDragAndDropDndRootClosure : () -> Unit {
  override fun invoke() {}
}
