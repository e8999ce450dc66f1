/*
 * Handles the approve-all action for a new workspace's resolved plugin config. Invoking it queues
 * a change on the plugin scope that logs the action, gets a workspace approval entity from a
 * shared block, and then creates a PluginsConfigApproval entity that references it.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity
import fleet.frontend.FrontendPlugins
import fleet.frontend.PluginsConfigApproval
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import elnovia.ui.events.HandlerScope

class PluginsTabNewWorkspaceConfigurationClosure1x1(
  private val pluginScope: PluginScope,
  private val newWorkspaceConfigurationConfig: ResolvedPluginsConfig
) : (HandlerScope) -> Unit {
  /**
   * The handlerScope argument is never read.
   */
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.changeAsync {
      FrontendPlugins.log.info { "Singing approvals for both workspace and frontend due to Approve All was pressed for New Workspace Configuration" }
      // The workspace approval must be built first, so the attribute set below has an entity to
      // reference.
      val workspaceApproval: WorkspaceResolvedConfigApprovalEntity =
        shared(PluginsTabNewWorkspaceConfigurationWorkspaceApprovalClosure1x1x1x1(newWorkspaceConfigurationConfig))
      new(PluginsConfigApproval) {
        it[PluginsConfigApproval.workspaceApprovalAttr] = workspaceApproval
      }
    }
  }
}
