package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope

// Makes the chosen provider the only active scope of the panel
internal class GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x2(
  private val gotoPanel: GotoPanel,
) : (ChangeScope, GotoProviderFactory<*>) -> Unit {
  override fun invoke(dbCell: ChangeScope, gotoProvider: GotoProviderFactory<*>) {
    with(dbCell) {
      // This replaces the whole scopes list with a single entry, dropping any previously active
      // scopes.
      gotoPanel.set(GotoPanel.scopesAttr, listOf(gotoProvider))
    }
  }
}
