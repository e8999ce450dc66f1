/*
 * Header bar render function that ignores the shown-state cell and simply draws the collaboration
 * widget from the given context.
 */
package fleet.plugins.collaboration.frontend

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell

internal object CollabWidgetRegisterCollaborationWidgetClosure1x1 : @Composable (ElnoviaContext, StateCell<Boolean>) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, shownState: StateCell<Boolean>) {
    context.collaborationWidget()
  }
}
