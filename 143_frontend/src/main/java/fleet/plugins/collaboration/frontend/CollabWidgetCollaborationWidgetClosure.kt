/*
 * Draws the collaboration header widget as a row holding a "Collaboration" popup button with a
 * centered box as content, then a 4 dp gap, then the workspace users widget. One remembered action
 * context collector is handed both to the row's modifier and to the button's closure. The users
 * widget is added only when publishing data exists for the workspace.
 */
package fleet.plugins.collaboration.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.maybeWorkspacePublishingData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.frontend.ui.layout.window.headerPopupButton
import elnovia.ElnoviaContext

internal object CollabWidgetCollaborationWidgetClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) = with(context) {
    // remember keeps one collector across recompositions, so the row modifier and the popup button
    // go on sharing the same instance.
    val actionContextCollector = remember { ActionContextCollector() }
    // SpaceBetween spreads the children across the full-height row and centers them vertically.
    Row(modifier = Modifier.actionContextCollector(actionContextCollector).fillMaxHeight(), arrangement = Arrangement.SpaceBetween, alignment = Alignment.CenterVertically, true) {
      headerPopupButton(CollabWidgetCollaborationWidgetClosure1x1x1(actionContextCollector), "Collaboration") { _ ->
        Box(contentAlignment = Alignment.Center, content = CollabWidgetCollaborationWidgetClosure1x1x2x1)
      }
      Spacer(Modifier.width(4.dp))
      // A null result skips the users widget in the same way an unpublished workspace does.
      maybeWorkspacePublishingData()?.let {
        // users are only listed once the workspace is published
        if (it.published != null) {
          workspaceUsersWidget()
        }
      }
    }
  }
}
