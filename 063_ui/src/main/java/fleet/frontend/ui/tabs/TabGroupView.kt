package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusData
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.tabs
import elnovia.ElnoviaContext

/** A tab group: the row of its tab headers in tab order above the active tab's content. */
@Composable
fun ElnoviaContext.tabGroupView(tabGroup: TabGroupEntity, modifier: Modifier = Modifier) {
  val tabs = tabGroup.tabs
  val activeTab = tabGroup.active
  Column(modifier) {
    Row {
      tabs.forEach { tab ->
        renderTabEntityHeader(tab, tab.state(hovered = false, dragged = false, alwaysShowCloseButton = false), isPreview = tabGroup.preview == tab)
      }
    }
    if (activeTab != null) {
      // The tab actions (close the tab, ...) find the active tab in the focus data.
      Box(Modifier.fillMaxSize().focusData { if (activeTab is TabEntity) put(FleetDataKeys.tabEntity, activeTab) }) {
        TabGroupViewTabGroupViewClosure2x4(activeTab)(this@tabGroupView)
      }
    }
  }
}
