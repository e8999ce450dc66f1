/*
 * Builds the schema for WorkspaceIdEntity inside a SchemaBuilder. It registers the entity's
 * supertypes, binds its Kotlin properties to their attributes and declares its own two attributes.
 * It then returns a WorkspaceIdEntityGeneratedSchema holding the three attribute ids, which is the
 * factory that later creates entity instances.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object WorkspaceIdEntityGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, WorkspaceIdEntity::class)
    // When a lookup returns null, the property is left unbound and the steps below still run.
    RTfindAttribute(this, WorkspaceIdEntity::workspace)?.also {
      RTaddPropertyToAttribute(this, it, WorkspaceIdEntity::workspace)
    }
    RTfindAttribute(this, WorkspaceIdEntity::workspaceId)?.also {
      RTaddPropertyToAttribute(this, it, WorkspaceIdEntity::workspaceId)
    }

    // uid is declared on DurableEntity; bind its attribute to WorkspaceIdEntity::uid as well
    RTfindAttribute(this, DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(this, it, WorkspaceIdEntity::uid)
    }

    RTdeclareAttribute(
      this,
      WorkspaceIdEntity::workspace,
      "fleet.common.WorkspaceIdEntity/workspace",
      RTSchemaConstructor(false, true, false, true, false, true, true, false),
    )

    RTdeclareAttribute(
      this,
      WorkspaceIdEntity::workspaceId,
      "fleet.common.WorkspaceIdEntity/workspaceId",
      RTSchemaConstructor(false, false, false, true, false, false, true, false),
    )

    // Each !! throws if its attribute cannot be found, so the declarations above must stay ahead
    // of this call. The argument order (uid, workspace, workspaceId) must match the constructor of
    // WorkspaceIdEntityGeneratedSchema.
    return WorkspaceIdEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, WorkspaceIdEntity::workspace)!!.toLong(),
      RTfindAttribute(this, WorkspaceIdEntity::workspaceId)!!.toLong(),
    )
  }
}
