package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.shared

/**
 * Approves [config] for the workspace: a shared approval for the config, and the local approval
 * that points at it. Both are written in [changeScope], so they commit together.
 */
fun signApprovalForWorkspaceConfig(changeScope: ChangeScope, config: ResolvedPluginsConfig) {
  val workspaceApproval = changeScope.shared(WorkspaceApprovalForConfig(config))
  changeScope.new(PluginsConfigApproval) {
    it[PluginsConfigApproval.workspaceApprovalAttr] = workspaceApproval
  }
}
