/*
 * Ignores its argument and always returns the captured isPreviewHorizontal.
 */
package fleet.frontend.ui.gotoPanel

internal class GotoPanelGoToPanelClosure2x1x3x1(private val isPreviewHorizontal: Boolean) : (Boolean) -> Boolean {
  override fun invoke(it: Boolean) = isPreviewHorizontal
}
