package fleet.common.plugins

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.SharedEntity

/**
 *  Records the user's approval of the plugin configuration for the workspace.
 * */
interface WorkspaceResolvedConfigApprovalEntity : SharedEntity {
  /**
   * Which target the recorded approval applies to; declared non-null, so every entity must carry a
   * value.
   */
  var approvedTarget: ApproveTarget

  /*
  * The plugin configuration the user approved, if any.
  * */
  var confirmedConfig: ResolvedPluginsConfig?
}
