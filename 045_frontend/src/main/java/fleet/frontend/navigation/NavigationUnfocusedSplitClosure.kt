/*
 * A predicate that accepts a tab group only when it is not focused.
 */
package fleet.frontend.navigation

import fleet.frontend.layout.TabGroupEntity

internal object NavigationUnfocusedSplitClosure : (TabGroupEntity) -> Boolean {
  override fun invoke(value: TabGroupEntity): Boolean {
    return !value.isFocused
  }
}
