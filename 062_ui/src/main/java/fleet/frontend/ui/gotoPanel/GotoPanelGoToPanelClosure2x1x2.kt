/*
 * Copies the given query into the goto panel's current-query attribute inside a change scope.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class GotoPanelGoToPanelClosure2x1x2(private val gotoPanel: GotoPanel,
                                              private val activeScope: GotoProviderFactory<*>,
                                              private val query: String) : Function1<ChangeScope, Unit> {
  override fun invoke(changeAsync: ChangeScope) {
    // Nothing is written once the panel entity no longer exists, or when the active provider does
    // not reuse queries from other providers.
    if (gotoPanel.exists() && activeScope.reuseQueryFromOtherProviders) {
      changeAsync[gotoPanel, GotoPanel.currentQueryAttr] = query
    }
  }
}
