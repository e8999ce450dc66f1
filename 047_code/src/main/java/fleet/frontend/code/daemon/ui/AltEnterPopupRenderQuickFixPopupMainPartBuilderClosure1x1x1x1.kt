package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.CompoundProgressIndicator
import elnovia.ElnoviaContext

// renders the detail of the selected fix inside the box
internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x1(val altEnterState: AltEnterEntity,
                                                                           val progressIndicator: CompoundProgressIndicator,
                                                                           val enableSpeedSearch: Boolean) : Function1<BoxScope, Unit> {
  /**
   * The cast relies on the box scope also being a ElnoviaContext; any other scope throws
   * ClassCastException.
   */
  override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).renderFixDetail(altEnterState, progressIndicator, enableSpeedSearch)
  }

}
