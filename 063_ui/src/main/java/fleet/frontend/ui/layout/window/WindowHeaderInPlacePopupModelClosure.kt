/*
 * A function object that always returns false, whatever the call site.
 */
package fleet.frontend.ui.layout.window

internal object WindowHeaderInPlacePopupModelClosure : () -> Boolean {
  override operator fun invoke(): Boolean = false
}
