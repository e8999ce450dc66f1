/*
 * Creates a shared workspace approval entity whose approved target wraps the given resolved
 * plugins config. It runs as a function of a shared change scope.
 */
package fleet.frontend

import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.ApproveTarget
import fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity
import fleet.kernel.SharedChangeScope

class WorkspaceApprovalForConfig(val configToApprove: ResolvedPluginsConfig): (SharedChangeScope)->WorkspaceResolvedConfigApprovalEntity  {
  override fun invoke(sharedScope: SharedChangeScope): WorkspaceResolvedConfigApprovalEntity {
    return sharedScope.new(WorkspaceResolvedConfigApprovalEntity) {
      it[WorkspaceResolvedConfigApprovalEntity.approvedTargetAttr] = ApproveTarget.Config(configToApprove)
    }      }
}
