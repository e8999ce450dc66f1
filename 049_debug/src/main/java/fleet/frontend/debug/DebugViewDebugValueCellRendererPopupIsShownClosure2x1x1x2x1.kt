/*
 * Always returns false, so the popup starts out hidden.
 */
package fleet.frontend.debug

internal object DebugViewDebugValueCellRendererPopupIsShownClosure2x1x1x2x1 : () -> Boolean {
  override fun invoke(): Boolean = false
}
