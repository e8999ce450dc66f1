/*
 * Lists directories that hold run configuration documents in a goto panel and opens the chosen
 * one's run configuration file. The companion builds the provider from the local plugin scope.
 * queryFileAddresses streams these addresses from a reactive query, and onConfirm navigates using
 * the stored plugin scope.
 */
package fleet.frontend.run.impl.config

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.flow.map
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.ui.core.OverlayHostKey

internal class GotoExistingRunConfigProvider(private val pluginScope: PluginScope) :
  GotoRunConfigProvider() {
  /**
   * Each provider instance creates its own anonymous key, so no two instances share an overlay
   * host identity.
   */
  override val hostKey: OverlayHostKey = object : OverlayHostKey {}
  override val icon: ThemeKey<String> = IconKeys.edit

  companion object : GotoProviderFactory<Result> {
    override val name: String = "Edit Run Configurations"
    override val plaqueText: String? = null
    override val ReadScope.placeholderText: String
      get() = "Select project to edit configurations"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<Result> =
      GotoExistingRunConfigProvider(
        localPluginScope.current,
      )
  }

  // Run config documents live two levels below the directory offered for selection.
  override suspend fun queryFileAddresses() =
    query {
      configs().mapNotNull { config ->
        config.document.getDocumentFileEntity()?.fileAddress?.parent()?.parent()?.let {
          OrderedFileAddress(it)
        }
      }
    }.matchesFlow().map { it.value }

  override fun FileAddress.onConfirm() {
    // The selected directory address is turned into a run config name, which then drives the
    // navigation.
    this.toRunConfigName().navigateToRunConfigFile(pluginScope)
  }
}
