/*
 * Registers the UndoService entity type with a rhizomedb schema builder and returns a factory that
 * holds the numeric ids of its four attributes. registerSchema first declares each supertype, then
 * binds UndoService's properties to the attributes found for the ServiceEntity and DurableEntity
 * properties, and finally looks those attributes up again to build UndoServiceGeneratedSchema. The
 * last step uses !!, so registration throws if any of the four attributes cannot be found at that
 * point.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object UndoServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(this, fleet.kernel.DurableEntity::class)
    RTsuperclass(this, fleet.kernel.SharedEntity::class)
    RTsuperclass(this, fleet.kernel.ResolvableApiEntity::class)
    RTsuperclass(this, fleet.common.topology.ServiceEntity::class)
    RTsuperclass(this, UndoService::class)
    // When an attribute is not found, ?.let silently skips the binding, whereas the same missing
    // attribute makes the return statement below throw.
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::api)?.let { attr -> RTaddPropertyToAttribute(this, attr, UndoService::api) }
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::provider)?.let { attr -> RTaddPropertyToAttribute(this, attr, UndoService::provider) }
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::sourceOfTruth)?.let { attr -> RTaddPropertyToAttribute(this, attr, UndoService::sourceOfTruth) }
    RTfindAttribute(this, fleet.kernel.DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(this, attr, UndoService::uid) }
    // Each id is looked up a second time rather than reused from the binding steps above, and
    // toLong widens whatever the lookup returns into the Long fields of the schema.
    return UndoServiceGeneratedSchema(
      uidAttr = RTfindAttribute(this, fleet.kernel.DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::sourceOfTruth)!!.toLong()
    )
  }
}
