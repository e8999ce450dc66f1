/*
 * A parameterless function object that always returns false.
 */
package fleet.frontend.ui.gotoPanel

internal object GotoPanelGoToPanelSearchingClosure : () -> Boolean {
  override fun invoke(): Boolean = false
}
