package fleet.workspace

import fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity

/**
 * Reads all workspace approvals of resolved plugin configs.
 */
internal object WorkspacePluginsPluginConfigResolutionClosure4: () -> Set<WorkspaceResolvedConfigApprovalEntity> {
  /**
   * Returns every approval entity at call time, so an empty set means no frontend has approved any
   * config yet.
   */
  override operator fun invoke(): Set<WorkspaceResolvedConfigApprovalEntity> = WorkspaceResolvedConfigApprovalEntity.all()
}
