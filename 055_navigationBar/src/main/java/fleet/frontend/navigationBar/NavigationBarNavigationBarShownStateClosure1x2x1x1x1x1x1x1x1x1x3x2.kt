/*
 * Applies a shown-state update to the shared popup state, and acts only when the update asks to
 * hide.
 */
package fleet.frontend.navigationBar

import kotlin.Pair
import elnovia.StateCell

internal class NavigationBarNavigationBarShownStateClosure1x2x1x1x1x1x1x1x1x1x3x2(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val activeIdx: Int?,
) : ((Boolean) -> Boolean) -> Unit {

  override fun invoke(f: (Boolean) -> Boolean) {
    val shouldHide = !f(true)
    if (shouldHide) {
      // Resets only the type to None, and only while the state still points at activeIdx.
      popupState.update { s ->
        if (s.first == activeIdx)
          s.first to NavigationBarPopupType.None else s
      }
    }
  }
}
