/*
 * Registers the schema for DebugValueEntity. It names the supertypes and binds the index,
 * childrenSyncState and uid properties to attributes that already exist. It then declares the
 * index attribute under its ident. Finally it returns a DebugValueEntityGeneratedSchema holding
 * the three attribute ids as Long.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object DebugValueEntityGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(fleet.kernel.DurableEntity::class)
    RTsuperclass(fleet.kernel.SharedEntity::class)
    RTsuperclass(fleet.common.debug.DebugEntity::class)
    RTsuperclass(fleet.common.debug.DebugValueEntity::class)
    // When no index attribute is found yet, ?.let skips binding the property, and the declaration
    // below runs either way.
    RTfindAttribute(fleet.common.debug.DebugValueEntity::index)?.let {
      RTaddPropertyToAttribute(it, fleet.common.debug.DebugValueEntity::index)
    }
    RTfindAttribute(fleet.common.debug.DebugEntity::childrenSyncState)?.let {
      RTaddPropertyToAttribute(it, fleet.common.debug.DebugValueEntity::childrenSyncState)
    }
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, fleet.common.debug.DebugValueEntity::uid)
    }
    RTdeclareAttribute(
      fleet.common.debug.DebugValueEntity::index,
      "fleet.common.debug.DebugValueEntity/index",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // Each lookup here uses !!, so registration throws if uid, childrenSyncState or index still
    // has no attribute after the steps above. The ids are converted to Long for the schema.
    return fleet.common.debug.DebugValueEntityGeneratedSchema(
      uidAttr = RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(),
      childrenSyncStateAttr = RTfindAttribute(fleet.common.debug.DebugEntity::childrenSyncState)!!.toLong(),
      indexAttr = RTfindAttribute(fleet.common.debug.DebugValueEntity::index)!!.toLong()
    )
  }
}
