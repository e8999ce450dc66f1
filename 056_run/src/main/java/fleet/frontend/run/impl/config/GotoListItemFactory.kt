/*
 * Maps a list index to its entry's ListItem, passing the same index along.
 */
package fleet.frontend.run.impl.config

import elnovia.ReadScope
import elnovia.ui.components.list.ListItem

internal class GotoListItemFactory(private val items: List<GotoRunConfigItem>) : (ReadScope, Int) -> ListItem<Any> {

  override fun invoke(scope: ReadScope, idx: Int): ListItem<Any> = items[idx].listItem(idx)
}
