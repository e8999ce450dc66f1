/*
 * Zero-argument callback whose empty body makes invoking it have no effect.
 */
package fleet.frontend.ui.layout.window

internal object WindowDragAndDropDragAndDropTransferRootClosure : Function0<Unit> {
  override fun invoke() {}
}
