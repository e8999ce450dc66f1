/*
 * Shows the hint label "No actions found" when the goto action list is empty.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object GotoActionActionsListClosure2 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(ctx: ElnoviaContext) {
    ctx.gotoPanelHintLabel("No actions found")
  }
}
