/*
 * Renders a new-tab popup on the given context for the captured tab group, passing 8 dp and the
 * captured action context collector, as a composable lambda.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext

internal class TabGroupViewAddToolButtonClosure1x2(
  private val tabGroup: TabGroupEntity,
  private val actionContextCollector: ActionContextCollector
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(iconPopupButton: ElnoviaContext) {
    iconPopupButton.newTabPopup(
      tabGroup,
      8.dp,
      actionContextCollector
    )
  }
}
