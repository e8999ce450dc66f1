/*
 * Copies the query into the panel inside a database change, only when the active scope reuses
 * queries from other providers.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class GotoPanelGoToPanelClosure2x1x2(
  private val gotoPanel: GotoPanel,
  private val activeScope: GotoProviderFactory<*>,
  private val query: String,
) : (ChangeScope) -> Unit {
  override fun invoke(it: ChangeScope) {
    // The existence check keeps the write off a panel entity that has already been removed.
    if (gotoPanel.exists() && activeScope.reuseQueryFromOtherProviders)
      gotoPanel.currentQuery = query
  }
}
