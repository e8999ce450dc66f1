package fleet.frontend.navigationBar

import elnovia.StateCell
import elnovia.model.PerformScope

/**
 * Moves to the item of the bar after the active one (to the first item when none is active); an open popup moves with
 * it. The last item stays the last.
 */
internal class NavigationBarNavigationBarContextActionsClosure2x1(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val navbarItemsCount: Int,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    if (navbarItemsCount == 0) return
    popupState.update { (idx, type) -> ((idx ?: -1) + 1).coerceIn(0, navbarItemsCount - 1) to type }
  }
}
