/*
 * A composable function object that stores an ActionContextCollector and renders the collaboration
 * popup with it in the given ElnoviaContext.
 */
package fleet.plugins.collaboration.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector

import elnovia.ElnoviaContext

internal class CollabWidgetCollaborationWidgetClosure1x1x1(private val actionContextCollector: ActionContextCollector) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(headerPopupButton: ElnoviaContext) {
    headerPopupButton.collaborationPopup(actionContextCollector)
  }
}
