/*
 * Declares a durable entity holding an approval target and an optional resolved plugins config,
 * whose attributes are registered on the companion type and read through the instance properties.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.Entity
import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.DurableEntityType

data class WorkspaceResolvedConfigApprovalEntity(override val eid: Int) : Entity {
  val approvedTarget: ApproveTarget by ApprovedTargetAttr
  /**
   * Null when no config is stored, because ConfirmedConfigAttr is optional.
   */
  val confirmedConfig: ResolvedPluginsConfig? by ConfirmedConfigAttr

  companion object : DurableEntityType<WorkspaceResolvedConfigApprovalEntity>(
    WorkspaceResolvedConfigApprovalEntity::class,
    ::WorkspaceResolvedConfigApprovalEntity,
  ) {
    /**
     * Required, so every entity must carry an approvedTarget.
     */
    val ApprovedTargetAttr = requiredValue("approvedTarget", ApproveTarget.serializer())
    val ConfirmedConfigAttr = optionalValue("confirmedConfig", ResolvedPluginsConfig.serializer())
  }
}
