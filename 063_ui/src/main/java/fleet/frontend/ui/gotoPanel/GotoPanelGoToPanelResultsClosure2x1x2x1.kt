/*
 * Ignores its Boolean argument and always returns true.
 */
package fleet.frontend.ui.gotoPanel

internal object GotoPanelGoToPanelResultsClosure2x1x2x1 : (Boolean) -> Boolean {
  override fun invoke(it: Boolean): Boolean {
    return true
  }
}
