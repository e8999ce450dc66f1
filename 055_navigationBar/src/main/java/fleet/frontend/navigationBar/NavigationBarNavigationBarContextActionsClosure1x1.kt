package fleet.frontend.navigationBar

import elnovia.StateCell
import elnovia.model.PerformScope

/**
 * Moves to the item of the bar before the active one (from the last item when none is active); an open popup moves
 * with it. The first item stays the first.
 */
internal class NavigationBarNavigationBarContextActionsClosure1x1(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val navbarItemsCount: Int,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    if (navbarItemsCount == 0) return
    popupState.update { (idx, type) -> ((idx ?: navbarItemsCount) - 1).coerceIn(0, navbarItemsCount - 1) to type }
  }
}
