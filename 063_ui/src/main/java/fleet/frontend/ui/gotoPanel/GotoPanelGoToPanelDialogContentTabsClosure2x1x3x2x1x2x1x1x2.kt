package fleet.frontend.ui.gotoPanel

import elnovia.ElnoviaContext

/**
 * Tab callback that intentionally draws nothing.
 */
internal object GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x2 : Function1<ElnoviaContext, Unit> {
  override fun invoke(tab: ElnoviaContext) {
  }
}
