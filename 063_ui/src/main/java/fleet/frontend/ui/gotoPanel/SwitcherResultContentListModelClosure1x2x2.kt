/*
 * Builds the list row for the entry at a given index of recentsTabs. Each row is keyed by the
 * tab's entity id and is one 8px unit tall. Tabs with a file address render as a file cell showing
 * their relative path; other tabs fall back to a plain cell with the tab's name and icon.
 */
package fleet.frontend.ui.gotoPanel

import fleet.common.fs.relativePath
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.icon
import elnovia.ReadScope
import elnovia.ui.components.list.ListItem

internal class SwitcherResultContentListModelClosure1x2x2(private val recentsTabs: List<TabEntity>) : (ReadScope, Int) -> ListItem<TabEntity> {
  override fun invoke(scope: ReadScope, idx: Int): ListItem<TabEntity> {
    // idx must be a valid index into recentsTabs; an out-of-range index throws
    // IndexOutOfBoundsException.
    val tab = recentsTabs[idx]
      return ListItem(
        id = tab.eid,
        item = tab,
        heightIn8px = 1,
        content = { opts ->
          val matcher = GotoMatcher("")
          val addr = tab.fileAddress()
          if (addr != null) {
            // The file cell takes the tab's own icon rather than one derived from the file item.
            fileListCell(
              GotoFileItem.FileItem(
                tab.displayName(),
                addr,
                relativePath(addr, false),
                null,
                visible = false
              ),
              opts,
              matcher,
              tab.icon()
            )
          }
          else gotoPanelListCell(text = tab.displayName(), icon = tab.icon(), opts = opts)
        })
  }
}
