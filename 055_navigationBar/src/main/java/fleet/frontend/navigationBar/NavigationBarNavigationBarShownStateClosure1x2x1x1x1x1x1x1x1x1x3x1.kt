/*
 * Reports whether segment idx shows its popup, by reading the shared popup state.
 */
package fleet.frontend.navigationBar

import kotlin.Pair
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read

internal class NavigationBarNavigationBarShownStateClosure1x2x1x1x1x1x1x1x1x1x3x1(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val activeIdx: Int?,
  private val idx: Int,
) : (ReadScope) -> Boolean {

  override fun invoke(state: ReadScope): Boolean {
    val type = state.read(popupState).second
    // For example, activeIdx 2, idx 2 and type Tree give true, while type None or a null activeIdx
    // gives false.
    return (activeIdx == idx && (type == NavigationBarPopupType.ContextMenu
                                 || type == NavigationBarPopupType.Tree))
  }
}
