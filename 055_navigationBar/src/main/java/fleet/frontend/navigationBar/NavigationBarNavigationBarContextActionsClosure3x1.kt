package fleet.frontend.navigationBar

import elnovia.StateCell
import elnovia.model.PerformScope

/** Opens the tree popup of the active item of the bar (of the first item when none is active). */
internal class NavigationBarNavigationBarContextActionsClosure3x1(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    popupState.update { (idx, _) -> (idx ?: 0) to NavigationBarPopupType.Tree }
  }
}
