/*
 * Moves the goto panel to the previous base provider by writing that provider as the only entry of
 * its scopes attribute.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope

internal class GotoPanelGoToPanelClosure1x2x1x1(private val baseProviders: List<GotoProviderFactory<*>>,
                                                private val base: GotoProviderFactory<*>,
                                                private val gotoPanel: GotoPanel) : Function1<ChangeScope, Unit> {
  override fun invoke(changeAsync: ChangeScope) {
    val idx = baseProviders.indexOf(base)
    // indexOf returns -1 for a base that is not in the list, so this fails before anything is
    // written.
    require(value = idx >= 0) { "Base scope $base should be in GotoPanelBaseProviders" }
    // Wraps around to the last provider before the first one
    val nextScopeIndex = if (idx == 0) baseProviders.size else idx
    // With three providers, idx 0 becomes 3 and selects index 2, while idx 2 selects index 1.
    val scopes = listOf(baseProviders[nextScopeIndex - 1])
    changeAsync[gotoPanel, GotoPanel.scopesAttr] = scopes
  }
}
