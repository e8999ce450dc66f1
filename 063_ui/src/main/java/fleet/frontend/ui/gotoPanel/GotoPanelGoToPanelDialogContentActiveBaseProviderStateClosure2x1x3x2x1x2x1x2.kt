/*
 * Stores a non-null chosen provider as the panel's only scope, replacing the whole list; null
 * leaves the scopes unchanged.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope

internal class GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x2(private val gotoPanel: GotoPanel) : Function2<ChangeScope, GotoProviderFactory<*>?, Unit> {
  override fun invoke(hostCxt: ChangeScope, it: GotoProviderFactory<*>?) {
    if (it != null) gotoPanel.scopes = listOf(it)
  }
}
