/*
 * Registers the debug suspension entity type with a schema builder and returns the factory that
 * will create its instances. It first names the supertypes. Then it links each property to any
 * attribute already known for it and declares the four attributes this entity owns. Finally it
 * resolves all six attribute ids into the schema that every instance shares.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

internal object DebugSuspensionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Registers each supertype with this builder. The lookups below resolve uid through
    // DurableEntity and childrenSyncState through DebugEntity.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugEntity::class)
    RTsuperclass(this, DebugSuspensionEntity::class)
    // Each lookup links the property only when an attribute is found. A null result skips the link
    // without error.
    RTfindAttribute(this, DebugSuspensionEntity::suspensionId)?.let {
      RTaddPropertyToAttribute(this, it, DebugSuspensionEntity::suspensionId)
    }
    RTfindAttribute(this, DebugSuspensionEntity::backend)?.let {
      RTaddPropertyToAttribute(this, it, DebugSuspensionEntity::backend)
    }
    RTfindAttribute(this, DebugSuspensionEntity::session)?.let {
      RTaddPropertyToAttribute(this, it, DebugSuspensionEntity::session)
    }
    RTfindAttribute(this, DebugSuspensionEntity::breakpointId)?.let {
      RTaddPropertyToAttribute(this, it, DebugSuspensionEntity::breakpointId)
    }
    // Inherited attributes are looked up by the supertype's property and then attached to this
    // entity's overriding property.
    RTfindAttribute(this, DebugEntity::childrenSyncState)?.let {
      RTaddPropertyToAttribute(this, it, DebugSuspensionEntity::childrenSyncState)
    }
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, DebugSuspensionEntity::uid)
    }
    // backend and session are declared with the same flag set, and breakpointId with all flags
    // false. suspensionId gets a set of its own.
    RTdeclareAttribute_fnNvajE(this, DebugSuspensionEntity::backend, "fleet.common.debug.DebugSuspensionEntity/backend", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute_fnNvajE(this, DebugSuspensionEntity::breakpointId, "fleet.common.debug.DebugSuspensionEntity/breakpointId", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, DebugSuspensionEntity::session, "fleet.common.debug.DebugSuspensionEntity/session", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute_fnNvajE(this, DebugSuspensionEntity::suspensionId, "fleet.common.debug.DebugSuspensionEntity/suspensionId", RTSchemaConstructor(false, false, false, true, false, false, true, false))
    // This runs after the declarations so that all six lookups can resolve. If any lookup still
    // returns null, the !! throws and registration fails rather than producing a schema with a
    // missing id. Each id is converted to Long for the schema.
    return DebugSuspensionEntityGeneratedSchema(uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(), childrenSyncStateAttr = RTfindAttribute(this, DebugEntity::childrenSyncState)!!.toLong(), backendAttr = RTfindAttribute(this, DebugSuspensionEntity::backend)!!.toLong(), breakpointIdAttr = RTfindAttribute(this, DebugSuspensionEntity::breakpointId)!!.toLong(), sessionAttr = RTfindAttribute(this, DebugSuspensionEntity::session)!!.toLong(), suspensionIdAttr = RTfindAttribute(this, DebugSuspensionEntity::suspensionId)!!.toLong())
  }
}
