package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Button
import fleet.frontend.actions.collectActions
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext

/**
 * The popup listing the enabled actions that open a new tool, [offset] below its anchor; choosing
 * one opens the tool in [tabGroup], with the action context of the place the popup was opened from.
 */
@Composable
internal fun ElnoviaContext.newTabPopup(tabGroup: TabGroupEntity, offset: Dp, actionContextCollector: ActionContextCollector) {
  val actions = collectActions(actionContextCollector.collectActionContext(), tags = setOf(NEW_TOOL_ACTION_TAG))
    .filter { (_, presentation) -> presentation.enabled }
  Column(Modifier.padding(top = offset).padding(4.dp)) {
    for ((action, presentation) in actions) {
      Button(
        text = presentation.name,
        actionCallback = { _ -> TabGroupViewNewTabPopupClosure1x1x1x1(tabGroup, action)(actionContextCollector.collectActionContext()) },
      )
    }
  }
}
