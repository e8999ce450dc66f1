/*
 * Sets the captured searching cell to false whenever it is invoked.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.StateCell

internal class GotoPanelGoToPanelResultsClosure2x1x1(private val searching: StateCell<Boolean>) : () -> Unit {
  override fun invoke() {
    this.searching.update { false }
  }
}
