package fleet.frontend.ui.gotoPanel

import elnovia.ReadScope

/**
 * Reports the panel's current base scope as the active base provider.
 */
internal class GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x1(private val gotoPanel: GotoPanel) : Function1<ReadScope, GotoProviderFactory<*>> {
  override fun invoke(hostCxt: ReadScope): GotoProviderFactory<*> {
    return gotoPanel.baseScope()
  }
}
