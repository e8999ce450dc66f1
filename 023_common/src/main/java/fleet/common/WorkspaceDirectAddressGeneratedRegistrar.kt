/*
 * Registers the schema of WorkspaceDirectAddress with a SchemaBuilder, covering a workspace
 * reference plus ip and port values, and returns the factory that creates its instances. It first
 * records the supertypes, then attaches Kotlin properties to any attributes the builder already
 * has, and then declares the three own attributes. After that it reads back four attribute ids,
 * including the uid inherited from DurableEntity, and passes them to
 * WorkspaceDirectAddressGeneratedSchema.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object WorkspaceDirectAddressGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded first, so that inherited attributes are visible to the lookups that
    // follow.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, WorkspaceDirectAddress::class)
    // Each lookup may return null when the attribute is not declared yet; in that case the
    // property is skipped rather than attached.
    val attr = RTfindAttribute(this, WorkspaceDirectAddress::workspace)
    if (attr != null) {
      RTaddPropertyToAttribute(this,
                               attr, WorkspaceDirectAddress::workspace)
    }

    val attr1 = RTfindAttribute(this, WorkspaceDirectAddress::ip)
    if (attr1 != null) {
      RTaddPropertyToAttribute(this,
                               attr1, WorkspaceDirectAddress::ip)
    }

    val attr2 = RTfindAttribute(this, WorkspaceDirectAddress::port)
    if (attr2 != null) {
      RTaddPropertyToAttribute(this,
                               attr2, WorkspaceDirectAddress::port)
    }

    // uid is inherited and not declared in this method, so the later `!!` lookup depends on it
    // already existing.
    val attr3 = RTfindAttribute(this, DurableEntity::uid)
    if (attr3 != null) {
      RTaddPropertyToAttribute(this,
                               attr3, WorkspaceDirectAddress::uid)
    }

    // ip and port get identical flags, because both are plain values.
    RTdeclareAttribute(this,
                       WorkspaceDirectAddress::ip,
                       "fleet.common.WorkspaceDirectAddress/ip",
                       RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this,
                       WorkspaceDirectAddress::port,
                       "fleet.common.WorkspaceDirectAddress/port",
                       RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The workspace reference gets a different flag set from ip and port.
    RTdeclareAttribute(this,
                       WorkspaceDirectAddress::workspace,
                       "fleet.common.WorkspaceDirectAddress/workspace",
                       RTSchemaConstructor(false, true, false, true, false, true, true, false))
    // The `!!` lookups throw if any attribute is missing; the ids go in the constructor's order:
    // uid, ip, port, then workspace.
    val fooSchema = WorkspaceDirectAddressGeneratedSchema(RTfindAttribute(
      this,
      DurableEntity::uid)!!.toLong(),RTfindAttribute(
      this,
      WorkspaceDirectAddress::ip)!!.toLong(),RTfindAttribute(
      this,
      WorkspaceDirectAddress::port)!!.toLong(),RTfindAttribute(
      this,
      WorkspaceDirectAddress::workspace)!!.toLong())
    return fooSchema
  }
}
