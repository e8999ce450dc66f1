/*
 * Offers a project-root picker in the goto panel that, once the user confirms a root, starts
 * performJpsCleanup with that root's JpsApi service. The companion object registers the picker
 * under the JPS cleanup action trigger and builds a new provider instance on each request.
 */
package fleet.language.java.jps

import androidx.compose.runtime.Composable
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.frontend.ui.gotoPanel.GotoProjectData
import fleet.frontend.ui.gotoPanel.GotoProjectResult
import fleet.frontend.ui.gotoPanel.GotoProjectRootProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.java.protocol.JpsApi
import fleet.kernel.saga
import fleet.kernel.plugins.findPluginScope
import fleet.language.java.JavaPlugin
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

internal class ClearJpsCacheDialogGotoProvider : GotoProjectRootProvider<Service<JpsApi>>() {

  override fun createData(root: SharedProjectRootStatusEntity): Service<JpsApi>? {
    // The service the root's provider returns here is paired with the root and passed back to
    // confirmData as data.data.
    return root.provider.service(JpsApi)
  }

  override fun confirmData(data: GotoProjectData<Service<JpsApi>>, actionContext: ActionContext) {
    // Runs the cleanup in a saga bound to the Java plugin's scope and the chosen root, handing it
    // the service from createData and the root's address.
    saga(JavaPlugin.findPluginScope(), data.root) {
      performJpsCleanup(data.data, data.root.root)
    }
  }

  companion object : GotoProviderFactory<GotoProjectResult<Service<JpsApi>>> {
    override val name: String = "Cleanup Jps Cache"
    override val trigger: Trigger = JpsActionIds.cleanup
    override val ReadScope.placeholderText: String get() = "Project"
    override val plaqueText: String? = null

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): ClearJpsCacheDialogGotoProvider {
      return ClearJpsCacheDialogGotoProvider()
    }
  }
}
