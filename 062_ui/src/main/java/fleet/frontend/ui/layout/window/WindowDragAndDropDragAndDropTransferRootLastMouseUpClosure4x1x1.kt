/*
 * Always returns null, an empty starting value of type Long?.
 */
package fleet.frontend.ui.layout.window

internal object WindowDragAndDropDragAndDropTransferRootLastMouseUpClosure4x1x1 : Function0<Long?> {
  override fun invoke(): Long? = null
}
