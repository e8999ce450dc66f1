/*
 * Offers a goto-panel entry that lets the user pick a project root and then runs a Maven import on
 * it. The companion factory builds the provider from the composition's plugin scope and supplies
 * its trigger action and labels. For each listed root, createData looks up the Maven service on
 * that root's provider. confirmData then starts performImport in a saga under the stored plugin
 * scope.
 */
package fleet.maven

import androidx.compose.runtime.Composable

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.GotoProjectData
import fleet.frontend.ui.gotoPanel.GotoProjectResult
import fleet.frontend.ui.gotoPanel.GotoProjectRootProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.maven.protocol.MavenApi

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

internal class ImportMavenProjectDialogGotoProvider(
  val pluginScope: PluginScope,
) : GotoProjectRootProvider<Service<MavenApi>>() {

  companion object : GotoProviderFactory<GotoProjectResult<Service<MavenApi>>> {
    @Composable
    override fun ElnoviaContext.createProvider(
      actionContext: ActionContext,
    ): ImportMavenProjectDialogGotoProvider {
      // Reads LocalPluginScope inside a composable, so this must run during composition; the scope
      // is kept for the sagas that confirmData starts later.
      return ImportMavenProjectDialogGotoProvider(LocalPluginScope.current)
    }

    override val trigger: Trigger get() = MavenActionId.Import
    override val plaqueText: String? get() = null
    override val name: String get() = "Maven Import"
    override val ReadScope.placeholderText: String get() = "Project"
  }

  /**
   * Takes the Maven service from the entity that provides the root, so each root is imported by
   * its own provider's service.
   */
  override fun createData(root: SharedProjectRootStatusEntity): Service<MavenApi>? {
    return service(root.provider, MavenApi)
  }

  override fun confirmData(data: GotoProjectData<Service<MavenApi>>, actionContext: ActionContext) {
    // The saga is bound to the selected project root entity
    saga(pluginScope, data.root) {
      // Passes the service built by createData along with the root entity, and performImport
      // checks again that both still exist.
      performImport(data.data, data.root.root)
    }
  }
}
