/*
 * Offers a goto-panel choice among shared project roots that lack a run.json, and creates one for
 * the root the user confirms. The companion acts as the factory: it supplies the panel's title and
 * placeholder, and builds a provider bound to the plugin scope read from the composition.
 * queryFileAddresses streams the candidate roots. onConfirm passes the chosen address, with that
 * scope, to createNewRunConfigFile.
 */
package fleet.frontend.run.impl.config

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.common.fs.isActive
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.ui.core.OverlayHostKey

internal class GotoNewRunConfigProvider(
  val pluginScope: PluginScope,
) : GotoRunConfigProvider() {

  companion object : GotoProviderFactory<GotoRunConfigProvider.Result> {
    override val name: String
      get() = "Create Run Configurations"

    override val plaqueText: String?
      get() = null

    override val ReadScope.placeholderText: String
      get() = "Select project to create run.json"


    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoRunConfigProvider.Result> {
      val pluginScope = LocalPluginScope.current
      return GotoNewRunConfigProvider(pluginScope)
    }
  }

  /**
   * A fresh anonymous object is made for each provider, so this key equals no other host key.
   */
  override val hostKey: OverlayHostKey = object : OverlayHostKey {}

  override val icon: ThemeKey<String> = IconKeys.add

  // Active project roots are ordered before inactive ones.
  override suspend fun queryFileAddresses(): Flow<List<OrderedFileAddress>> =
    query {
      sharedProjectRootsWithoutRunJson().map { OrderedFileAddress(it.fileAddress, if (it.isActive) 0 else 1) }
    }.matchesFlow().map { it.value }

  override fun FileAddress.onConfirm() {
    this.createNewRunConfigFile(pluginScope)
  }
}
