/*
 * A composable function object that calls goToPanel on the given context with the panel entity;
 * the focus requester goes unused.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import elnovia.ElnoviaContext

internal object GotoPanelGoToPanelExtClosure : @Composable (ElnoviaContext, GotoPanel, FocusRequester) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, entity: GotoPanel, focusRequester: FocusRequester) {
    scope.goToPanel(entity)
  }
}
