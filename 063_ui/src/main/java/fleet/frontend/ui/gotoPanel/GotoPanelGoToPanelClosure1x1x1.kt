/*
 * Moves the goto panel to the base provider after base, wrapping past the end, inside an async
 * change on the plugin scope.
 */
package fleet.frontend.ui.gotoPanel

import fleet.kernel.plugins.PluginScope

import elnovia.model.PerformScope

internal class GotoPanelGoToPanelClosure1x1x1(
  private val pluginScope: PluginScope,
  private val baseProviders: List<GotoProviderFactory<*>>,
  private val base: GotoProviderFactory<*>,
  private val gotoPanel: GotoPanel,
) : (PerformScope) -> Unit {
  override fun invoke(actionContext: PerformScope) {
    pluginScope.changeAsync {
      // switch to the next base provider, wrapping around to the first one
      val providerIdx = baseProviders.indexOf(base)
      gotoPanel.scopes = listOf(baseProviders[(providerIdx + 1) % baseProviders.size])
    }
  }
}
