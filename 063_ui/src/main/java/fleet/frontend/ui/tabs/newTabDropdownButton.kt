package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.popupButton
import elnovia.ui.withModifier

/** The "Open Tool" button of an empty panel: it opens the popup of the tools that can open in [tabGroup]. */
@Composable
internal fun ElnoviaContext.newTabDropdownButton(tabGroup: TabGroupEntity) {
  val actionContextCollector = remember { ActionContextCollector() }
  withModifier(Modifier.actionContextCollector(actionContextCollector)) {
    popupButton(
      popup = { newTabPopup(tabGroup, 4.dp, actionContextCollector) },
      content = TabGroupViewNewTabDropdownButtonClosure2,
    )
  }
}
