/*
 * Provides a goto-panel project-root provider for importing an Amper project. For each shared
 * project root it resolves the AmperApi service from that root's provider. On confirmation it runs
 * performImport with that service and the root path inside a saga tied to the plugin scope and the
 * chosen root. The companion is the factory that supplies the panel's name, placeholder and
 * trigger and creates the provider.
 */
package fleet.plugins.amper.frontend

import androidx.compose.runtime.Composable
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProjectData
import fleet.frontend.ui.gotoPanel.GotoProjectResult
import fleet.frontend.ui.gotoPanel.GotoProjectRootProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.amper.protocol.AmperApi
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

internal class ImportAmperProjectDialogGotoProvider(val pluginScope: PluginScope) : GotoProjectRootProvider<Service<AmperApi>>() {
  override fun createData(root: SharedProjectRootStatusEntity): Service<AmperApi>? {
    // The service comes from the root's own provider, so each root carries the AmperApi of
    // whatever hosts it.
    return service(root.provider, AmperApi)
  }

  override fun confirmData(data: GotoProjectData<Service<AmperApi>>, actionContext: ActionContext) {
    saga(pluginScope, data.root) {
      performImport(data.data, data.root.root)
    }
  }

  companion object : GotoProviderFactory<GotoProjectResult<Service<AmperApi>>> {
    override val name: String get() = "Amper Import"

    override val plaqueText: String? get() = null

    override val ReadScope.placeholderText: String
      get() = "Project"

    override val trigger: Trigger
      get() = AmperActionIds.import

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): ImportAmperProjectDialogGotoProvider {
      // The plugin scope is read from the composition local when the provider is created and is
      // later used by confirmData to start the import saga.
      return ImportAmperProjectDialogGotoProvider(getCurrent(localPluginScope))
    }
  }
}
