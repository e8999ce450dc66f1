package fleet.common.plugins

import fleet.kernel.change
import fleet.kernel.shared

/**
 * Records an approval for the plugins config currently applied to the workspace, so that it is not
 * offered for approval again. Does nothing when no config is applied or it is already approved.
 */
suspend fun markAppliedConfigTrusted() {
  change {
    shared {
      val applied = WorkspaceResolvedPluginsConfigEntity.all().firstOrNull()?.resolvedPluginsConfig ?: return@shared
      val target = ApproveTarget.Config(applied)
      if (WorkspaceResolvedConfigApprovalEntity.all().none { it.approvedTarget == target }) {
        new(WorkspaceResolvedConfigApprovalEntity) {
          it[WorkspaceResolvedConfigApprovalEntity.approvedTargetAttr] = target
        }
      }
    }
  }
}
