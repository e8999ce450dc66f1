/*
 * Registers the WorkspaceResolvedConfigApprovalEntity type with a SchemaBuilder in a fixed order.
 * It records the supertypes first, then binds properties to attributes that already exist, then
 * declares the type's own two attributes. Last, it returns the schema factory holding the resolved
 * attribute ids. The final lookups must find every attribute, and the uid attribute is only looked
 * up here, never declared, so it must already be known to the builder.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

internal object WorkspaceResolvedConfigApprovalEntityGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(WorkspaceResolvedConfigApprovalEntity::class)
    // Each property is looked up before the declarations. A null result only skips the binding,
    // and the declaration further down still runs either way.
    val localAttr_approvedTargetExisting = RTfindAttribute(WorkspaceResolvedConfigApprovalEntity::approvedTarget)
    if (localAttr_approvedTargetExisting != null) {
      RTaddPropertyToAttribute(localAttr_approvedTargetExisting, WorkspaceResolvedConfigApprovalEntity::approvedTarget)
    }
    val localAttr_confirmedConfigExisting = RTfindAttribute(WorkspaceResolvedConfigApprovalEntity::confirmedConfig)
    if (localAttr_confirmedConfigExisting != null) {
      RTaddPropertyToAttribute(localAttr_confirmedConfigExisting, WorkspaceResolvedConfigApprovalEntity::confirmedConfig)
    }
    // Binds this type's inherited uid property to DurableEntity's uid attribute when that
    // attribute is found.
    val superAttr_DurableEntity_uid = RTfindAttribute(DurableEntity::uid)
    if (superAttr_DurableEntity_uid != null) {
      RTaddPropertyToAttribute(superAttr_DurableEntity_uid, WorkspaceResolvedConfigApprovalEntity::uid)
    }
    RTdeclareAttribute_fnNvajE(
      WorkspaceResolvedConfigApprovalEntity::approvedTarget,
      "fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity/approvedTarget",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // Unlike the approvedTarget declaration, every flag here is false, the seventh included.
    RTdeclareAttribute_fnNvajE(
      WorkspaceResolvedConfigApprovalEntity::confirmedConfig,
      "fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity/confirmedConfig",
      RTSchemaConstructor(false, false, false, false, false, false, false, false),
    )
    // Each !! throws if an attribute is still missing, so this must follow the declarations above.
    return WorkspaceResolvedConfigApprovalEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(),
                                                                RTfindAttribute(WorkspaceResolvedConfigApprovalEntity::approvedTarget)!!.toLong(),
                                                                RTfindAttribute(WorkspaceResolvedConfigApprovalEntity::confirmedConfig)!!.toLong())
  }
}
