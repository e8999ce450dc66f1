/*
 * A parameterless function object that always returns the integer 1.
 */
package fleet.frontend.ui.gotoPanel

internal object GotoPanelGoToPanelPagesStateClosure1x1 : () -> Int {
  override fun invoke(): Int = 1
}
