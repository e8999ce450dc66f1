package fleet.frontend.layout

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import fleet.kernel.change

/** Closes [tabs]: each one still present leaves its group and is deleted. */
suspend fun closeTabs(tabs: List<TabEntity>) {
  change {
    for (tab in tabs) {
      if (tab.exists()) {
        detach(tab)
        tab.delete()
      }
    }
  }
}
