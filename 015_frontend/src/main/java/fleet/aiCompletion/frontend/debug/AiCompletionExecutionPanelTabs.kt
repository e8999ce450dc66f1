/*
 * Lays out a 32dp-high header with a left tab bar, a flexible middle area for optional suffix
 * content, and a right tab bar. Every tab in both bars binds to one StateCell, so the two sides
 * form a single selection group whose value is the chosen tab's value.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.TabsBar
import elnovia.ui.withModifier

// Header of the execution panel: left tabs, optional suffix content, right tabs.
internal fun ColumnScope.AiCompletionExecutionPanelTabs(
  left: List<Tab<String>>,
  right: List<Tab<String>>,
  state: StateCell<String>,
  suffix: (RowScope.() -> Unit)?
) {
  withModifier(Modifier.height(32.dp)) {
    Row {
      // Tabs are rebuilt from their text and value only. Close buttons and the active popup are
      // off.
      TabsBar(
        tabs = left.map { tab ->
          Tab(
            text = tab.text,
            state = state,
            value = tab.value,
            showCloseButton = false,
          )
        }, withActivePopup = false, centered = false
      )
      // weight(1f) takes all width the two bars leave, which keeps the right bar at the far end
      // even when suffix is null.
      Row(
        Modifier.fillMaxWidth().weight(1f),
        horizontalArrangement = Arrangement.End,
      ) {
        suffix?.invoke(this)
      }
      TabsBar(
        tabs = right.map { tab ->
          Tab(
            text = tab.text,
            state = state,
            value = tab.value,
            showCloseButton = false,
          )
        }, withActivePopup = false, centered = false
      )
    }
  }
}
