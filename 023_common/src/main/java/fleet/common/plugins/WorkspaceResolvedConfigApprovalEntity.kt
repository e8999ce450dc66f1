package fleet.common.plugins

import com.jetbrains.rhizomedb.EID

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.DurableEntityType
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

  companion object : DurableEntityType<WorkspaceResolvedConfigApprovalEntity>(
    WorkspaceResolvedConfigApprovalEntity::class, ::WorkspaceResolvedConfigApproval
  ) {
    val approvedTargetAttr = requiredValue("approvedTarget", ApproveTarget.serializer())
    val confirmedConfigAttr = optionalValue("confirmedConfig", ResolvedPluginsConfig.serializer())
  }
}

/** The entity made for [WorkspaceResolvedConfigApprovalEntity]'s type: its properties read and write the type's attributes. */
private data class WorkspaceResolvedConfigApproval(override val eid: EID) : WorkspaceResolvedConfigApprovalEntity {
  override var approvedTarget: ApproveTarget by WorkspaceResolvedConfigApprovalEntity.approvedTargetAttr
  override var confirmedConfig: ResolvedPluginsConfig? by WorkspaceResolvedConfigApprovalEntity.confirmedConfigAttr
}
