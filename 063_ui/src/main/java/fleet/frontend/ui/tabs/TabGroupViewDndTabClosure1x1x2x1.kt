package fleet.frontend.ui.tabs

/**
 * The argument is ignored, so the result depends only on the captured flags. For tabIndex 2, the
 * result is 3, or 2 when dropping left or onto the last tab.
 */
internal class TabGroupViewDndTabClosure1x1x2x1(
  private val toTheLeft: Boolean,
  private val isLastInTabGroup: Boolean,
  private val tabIndex: Int
) : (Int?) -> Int? {
  // Drop after the tab, unless dropping to its left or onto the last tab of the group
  override fun invoke(it: Int?): Int? {
    return if (!toTheLeft && !isLastInTabGroup) {
      tabIndex + 1
    }
    else {
      tabIndex
    }
  }
}
