package fleet.plugins.collaboration.frontend

import fleet.compose.theme.ActionContextCollector

import elnovia.ElnoviaContext

internal class CollabWidgetCollaborationWidgetClosure1x1x1(private val actionContextCollector: ActionContextCollector) : (ElnoviaContext) -> Unit {
  /**
   * Renders the collaboration popup with the collector captured when this object was built.
   */
  override fun invoke(headerPopupButton: ElnoviaContext) {
    headerPopupButton.collaborationPopup(actionContextCollector)
  }
}
