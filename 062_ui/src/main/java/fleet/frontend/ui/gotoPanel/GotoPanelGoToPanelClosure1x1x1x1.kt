/*
 * Moves the goto panel to the next base provider by writing that provider as the only entry of its
 * scopes attribute.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope

internal class GotoPanelGoToPanelClosure1x1x1x1(private val baseProviders: List<GotoProviderFactory<*>>,
                                                private val base: GotoProviderFactory<*>,
                                                private val gotoPanel: GotoPanel) : Function1<ChangeScope, Unit> {
  /**
   * For example, with three providers and base at index 2, (2 + 1) rem 3 gives 0, the first
   * provider. A missing base gives -1 + 1 = 0, so the first provider is chosen as well.
   */
  override fun invoke(changeAsync: ChangeScope) {
    // Wraps around to the first provider after the last one
    val nextScopeIndex = (baseProviders.indexOf(base) + 1).rem(other = baseProviders.size)
    val scopes = listOf(baseProviders[nextScopeIndex])
    changeAsync[gotoPanel, GotoPanel.scopesAttr] = scopes
  }
}
