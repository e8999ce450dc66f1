/*
 * Builds the rhizomedb schema for WorkspaceEntity on a SchemaBuilder and returns it as an
 * EntityFactory. The single method makes three passes over the same fifteen properties. First it
 * records the superclasses and links each property to any attribute the builder can already find.
 * Then it declares an attribute for every property with a qualified name and a flag set. Finally
 * it looks every attribute up again to build WorkspaceEntityGeneratedSchema, with the builder
 * carrying state from one pass to the next.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object WorkspaceEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * As an extension on SchemaBuilder, every RT call in this body acts on the receiver builder.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // add properties
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(WorkspaceEntity::class)
    // RTfindAttribute can return null, and then the ?.let skips the link without error. Because
    // this pass runs before the declarations below, it only links properties whose attributes the
    // builder already holds at that moment.
    RTfindAttribute(WorkspaceEntity::name)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::name) }
    RTfindAttribute(WorkspaceEntity::id)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::id) }
    RTfindAttribute(WorkspaceEntity::templateId)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::templateId) }
    RTfindAttribute(WorkspaceEntity::open)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::open) }
    RTfindAttribute(WorkspaceEntity::account)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::account) }
    RTfindAttribute(WorkspaceEntity::status)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::status) }
    RTfindAttribute(WorkspaceEntity::displayState)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::displayState) }
    RTfindAttribute(WorkspaceEntity::stateReason)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::stateReason) }
    RTfindAttribute(WorkspaceEntity::branch)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::branch) }
    RTfindAttribute(WorkspaceEntity::owner)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::owner) }
    RTfindAttribute(WorkspaceEntity::created)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::created) }
    RTfindAttribute(WorkspaceEntity::repoName)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::repoName) }
    RTfindAttribute(WorkspaceEntity::externalId)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::externalId) }
    RTfindAttribute(WorkspaceEntity::ideVersion)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::ideVersion) }
    // This pass lists the properties in its own order, name first and deletionState last, unlike
    // the alphabetical declarations.
    RTfindAttribute(WorkspaceEntity::deletionState)?.let { RTaddPropertyToAttribute(it, WorkspaceEntity::deletionState) }

    // declare properties
    RTdeclareAttribute(WorkspaceEntity::account, "fleet.plugins.space.WorkspaceEntity/account", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // Each attribute name is the qualified class name, a slash and the property name, for example
    // fleet.plugins.space.WorkspaceEntity/branch.
    RTdeclareAttribute(WorkspaceEntity::branch, "fleet.plugins.space.WorkspaceEntity/branch", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::created, "fleet.plugins.space.WorkspaceEntity/created", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // deletionState, ideVersion and owner are the only declarations whose seventh flag is false.
    RTdeclareAttribute(WorkspaceEntity::deletionState, "fleet.plugins.space.WorkspaceEntity/deletionState", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(WorkspaceEntity::displayState, "fleet.plugins.space.WorkspaceEntity/displayState", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::externalId, "fleet.plugins.space.WorkspaceEntity/externalId", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // id is the only declaration with the third flag set. account and owner are the only ones with
    // the second flag set, and account alone also sets the sixth.
    RTdeclareAttribute(WorkspaceEntity::id, "fleet.plugins.space.WorkspaceEntity/id", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::ideVersion, "fleet.plugins.space.WorkspaceEntity/ideVersion", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(WorkspaceEntity::name, "fleet.plugins.space.WorkspaceEntity/name", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::open, "fleet.plugins.space.WorkspaceEntity/open", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::owner, "fleet.plugins.space.WorkspaceEntity/owner", RTSchemaConstructor(false, true, false, false, false, false, false, false))
    RTdeclareAttribute(WorkspaceEntity::repoName, "fleet.plugins.space.WorkspaceEntity/repoName", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::stateReason, "fleet.plugins.space.WorkspaceEntity/stateReason", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::status, "fleet.plugins.space.WorkspaceEntity/status", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(WorkspaceEntity::templateId, "fleet.plugins.space.WorkspaceEntity/templateId", RTSchemaConstructor(false, false, false, false, false, false, true, false))


    // Every lookup here is forced with !!, so a property left undeclared above ends in a
    // NullPointerException. The arguments are positional and follow the alphabetical order of the
    // declarations, so a new property must go into the same slot in both lists.
    return WorkspaceEntityGeneratedSchema(
        RTfindAttribute(WorkspaceEntity::account)!!,
        RTfindAttribute(WorkspaceEntity::branch)!!,
        RTfindAttribute(WorkspaceEntity::created)!!,
        RTfindAttribute(WorkspaceEntity::deletionState)!!,
        RTfindAttribute(WorkspaceEntity::displayState)!!,
        RTfindAttribute(WorkspaceEntity::externalId)!!,
        RTfindAttribute(WorkspaceEntity::id)!!,
        RTfindAttribute(WorkspaceEntity::ideVersion)!!,
        RTfindAttribute(WorkspaceEntity::name)!!,
        RTfindAttribute(WorkspaceEntity::open)!!,
        RTfindAttribute(WorkspaceEntity::owner)!!,
        RTfindAttribute(WorkspaceEntity::repoName)!!,
        RTfindAttribute(WorkspaceEntity::stateReason)!!,
        RTfindAttribute(WorkspaceEntity::status)!!,
        RTfindAttribute(WorkspaceEntity::templateId)!!,
    )
  }
}
