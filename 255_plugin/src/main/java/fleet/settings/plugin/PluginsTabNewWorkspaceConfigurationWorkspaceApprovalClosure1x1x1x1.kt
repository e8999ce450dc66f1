/*
 * Shared-change function that creates a workspace resolved-config approval entity whose approved
 * target is the given new workspace configuration, and returns that entity.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.ApproveTarget
import fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity
import fleet.kernel.SharedChangeScope

internal class PluginsTabNewWorkspaceConfigurationWorkspaceApprovalClosure1x1x1x1(
  private val newWorkspaceConfigurationConfig: ResolvedPluginsConfig,
) : (SharedChangeScope) -> WorkspaceResolvedConfigApprovalEntity {
  override fun invoke(shared: SharedChangeScope): WorkspaceResolvedConfigApprovalEntity {
    // Each call makes a new entity, and nothing here looks for an existing approval.
    return shared.new(WorkspaceResolvedConfigApprovalEntity) {
      it[WorkspaceResolvedConfigApprovalEntity.approvedTargetAttr] = ApproveTarget.Config(newWorkspaceConfigurationConfig)
    }
  }
}
