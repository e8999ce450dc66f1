/*
 * Registers the DebugEntity schema on a SchemaBuilder and returns a factory that holds its
 * resolved attribute ids. The steps run in a fixed order: first the superclasses, then
 * DebugEntity's properties are attached to attributes that already exist, then childrenSyncState
 * is declared, and only after that are the ids looked up for the factory.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object DebugEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugEntity::class)
    // If the builder has no childrenSyncState attribute yet, this lookup returns null and the
    // attach is skipped. The declaration below then creates the attribute, so the final lookup
    // finds it.
    val fleetkernelDurableEntityUid: Long? = RTfindAttribute(this, DebugEntity::childrenSyncState)
    if(fleetkernelDurableEntityUid != null) RTaddPropertyToAttribute(this, fleetkernelDurableEntityUid, DebugEntity::childrenSyncState)
    val fleetkernelDebugEntityChildrenSyncState: Long? = RTfindAttribute(this, DurableEntity::uid)
    if(fleetkernelDebugEntityChildrenSyncState != null) RTaddPropertyToAttribute(this, fleetkernelDebugEntityChildrenSyncState, DebugEntity::uid)
    RTdeclareAttribute_fnNvajE(this, DebugEntity::childrenSyncState, "fleet.common.debug.DebugEntity/childrenSyncState", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      true,
      false
    ))
    // This method never declares uid, so if the builder lacks that attribute the !! throws.
    return DebugEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, DebugEntity::childrenSyncState)!!.toLong()
    )
  }
}
