/*
 * Offers Gradle project import as an entry in the goto panel. For each shared project root,
 * createData looks up that root's Gradle service, and confirming an entry starts the import with
 * that service and root path. The companion acts as the factory: it supplies the panel's name,
 * trigger and placeholder, and builds a new provider on each call.
 */
package fleet.gradle

import androidx.compose.runtime.Composable

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.frontend.ui.gotoPanel.GotoProjectData
import fleet.frontend.ui.gotoPanel.GotoProjectResult
import fleet.frontend.ui.gotoPanel.GotoProjectRootProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.gradle.protocol.GradleApi
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

internal class ImportGradleProjectDialogGotoProvider
  : GotoProjectRootProvider<Service<GradleApi>>() {

  override fun createData(root: SharedProjectRootStatusEntity): Service<GradleApi>? {
    // The service comes from the root's own provider, so the import later talks to the Gradle
    // service attached to that root.
    return root.provider.service(GradleApi)
  }

  override fun confirmData(
    data: GotoProjectData<Service<GradleApi>>,
    actionContext: ActionContext,
  ) {
    // The import runs in a saga under the Gradle plugin's scope and is bound to the chosen root.
    val scope = findPluginScope(GradlePlugin)
    saga(scope, data.root) {
      performImport(data.data, data.root.root)
    }
  }

  companion object : GotoProviderFactory<GotoProjectResult<Service<GradleApi>>> {

    override val name: String
      get() = "Gradle Import"

    override val plaqueText: String?
      get() = null

    override val trigger: Trigger
      get() = GradleActionIds.Import

    override val ReadScope.placeholderText: String
      get() = "Project"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): ImportGradleProjectDialogGotoProvider {
      return ImportGradleProjectDialogGotoProvider()
    }
  }
}
