/*
 * Captures a tab group and its action-context collector so that invoking it with a context opens
 * the new-tab popup for that group, passing an 8 dp value.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext

internal class TabGroupViewAddToolButtonClosure1x2(
  private val tabGroup: TabGroupEntity,
  private val actionContextCollector: ActionContextCollector,
) : (ElnoviaContext) -> Unit {
  override operator fun invoke(context: ElnoviaContext) {
    context.newTabPopup(tabGroup, 8.dp, actionContextCollector)
  }
}
