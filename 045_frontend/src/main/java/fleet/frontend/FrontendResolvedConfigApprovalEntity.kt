/*
 * Records one approved plugin target as a rhizomedb entity. The companion registers the type and
 * its single attribute, and the property reads that attribute for the entity's eid.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.plugins.ApproveTarget

public data class FrontendResolvedConfigApprovalEntity(override val eid: Int) : Entity {
  public val approvedTarget: ApproveTarget by approvedTargetAttr

  public companion object : EntityType<FrontendResolvedConfigApprovalEntity>(FrontendResolvedConfigApprovalEntity::class, ::FrontendResolvedConfigApprovalEntity) {
    /**
     * Required means every entity of this type carries a target, and the serializer lets the value
     * be stored in serialized form.
     */
    public val approvedTargetAttr: Attributes<FrontendResolvedConfigApprovalEntity>.Required<ApproveTarget> = requiredValue("approvedTarget", ApproveTarget.serializer())
  }
}
