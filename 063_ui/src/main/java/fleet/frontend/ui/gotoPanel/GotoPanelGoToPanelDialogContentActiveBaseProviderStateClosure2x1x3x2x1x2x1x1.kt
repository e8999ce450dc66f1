package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.exists
import elnovia.ReadScope

/**
 * Reports the panel's current base scope as the active base provider; none once the panel is gone (its tabs may be read
 * once more before they leave).
 */
internal class GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x1(private val gotoPanel: GotoPanel) : Function1<ReadScope, GotoProviderFactory<*>?> {
  override fun invoke(hostCxt: ReadScope): GotoProviderFactory<*>? {
    return if (gotoPanel.exists()) gotoPanel.baseScope() else null
  }
}
