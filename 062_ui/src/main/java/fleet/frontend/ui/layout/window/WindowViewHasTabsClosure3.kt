/*
 * Returns true only if the given tab group has at least one tab; empty groups give false.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.tabs

internal object WindowViewHasTabsClosure3 : (TabGroupEntity) -> Boolean {
  override fun invoke(group: TabGroupEntity): Boolean {
    return group.tabs.isNotEmpty()
  }
}
