/*
 * Closes the popup by setting its type to None while keeping the stored segment index.
 */
package fleet.frontend.navigationBar

import elnovia.StateCell

internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1x1(private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>) : () -> Unit {
  override fun invoke() {
    popupState.update { it.first to NavigationBarPopupType.None }
  }
}
