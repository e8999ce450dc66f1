/*
 * Offers a goto panel over project roots for reloading changed classes. For a root, it looks up
 * the root provider's hotswap service as that entry's data. On confirmation, it runs the reload in
 * a saga tied to the chosen root and that service's provider. The companion factory supplies the
 * panel's name, placeholder text, trigger and absent plaque text.
 */
package fleet.language.java.debug

import androidx.compose.runtime.Composable

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.gotoPanel.GotoProjectData
import fleet.frontend.ui.gotoPanel.GotoProjectResult
import fleet.frontend.ui.gotoPanel.GotoProjectRootProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.java.protocol.HotswapApi
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

internal class ReloadChangedClassesDialogGotoProvider(val pluginScope: PluginScope) : GotoProjectRootProvider<Service<HotswapApi>>() {

  companion object : GotoProviderFactory<GotoProjectResult<Service<HotswapApi>>> {
    override val name: String
      get() = "Reload Changed Classes"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): ReloadChangedClassesDialogGotoProvider {
      // The plugin scope is captured from the composition here, so that confirmData can later
      // start its saga with it.
      return ReloadChangedClassesDialogGotoProvider(LocalPluginScope.current)
    }

    override val ReadScope.placeholderText: String
      get() = "Project"

    override val trigger: Trigger
      get() = HotswapActionIds.reloadChangedClasses

    override val plaqueText: String?
      get() = null
  }

  override fun createData(root: SharedProjectRootStatusEntity): Service<HotswapApi>? {
    return root.provider.service(HotswapApi.Companion)
  }

  override fun confirmData(data: GotoProjectData<Service<HotswapApi>>, actionContext: ActionContext) {
    // The reload gets the service itself and the root's root value.
    pluginScope.saga(data.root, data.data.provider) {
      reloadChangedClasses(data.data, data.root.root)
    }
  }
}
