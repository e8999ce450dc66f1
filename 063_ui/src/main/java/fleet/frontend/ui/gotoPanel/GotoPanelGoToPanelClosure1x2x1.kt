/*
 * Moves the goto panel to the base provider before base inside an async change on the plugin
 * scope. A base missing from the list is rejected.
 */
package fleet.frontend.ui.gotoPanel

import fleet.kernel.plugins.PluginScope

import elnovia.model.PerformScope

internal class GotoPanelGoToPanelClosure1x2x1(
  private val pluginScope: PluginScope,
  private val baseProviders: List<GotoProviderFactory<*>>,
  private val base: GotoProviderFactory<*>,
  private val gotoPanel: GotoPanel,
) : (PerformScope) -> Unit {
  override fun invoke(actionContext: PerformScope) {
    pluginScope.changeAsync {
      // indexOf returns -1 for a missing base, which becomes an IllegalArgumentException here
      // rather than a bad index later.
      val providerIdx = baseProviders.indexOf(base).takeIf { it >= 0 } ?: throw IllegalArgumentException("Base scope $base should be in GotoPanelBaseProviders")
      // the first provider wraps around to the last one
      val prevProviderIdx = if (providerIdx == 0) baseProviders.size else providerIdx
      // Example: with three providers and base at 0, prevProviderIdx is 3, so index 2 is chosen.
      // With base at 1, index 0 is chosen.
      gotoPanel.scopes = listOf(baseProviders[prevProviderIdx - 1])
    }
  }
}
