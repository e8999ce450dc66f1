/*
 * Registers the schema for the BackendIndexingStatusService entity. It declares the entity's
 * supertypes in the schema builder, then binds the inherited api, provider, sourceOfTruth and uid
 * attributes to this entity's own properties. Finally it reads those attributes' ids and returns
 * them in the generated schema, which then acts as the entity factory.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object BackendIndexingStatusServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    // The supertypes are declared first, so the attribute lookups below can find ServiceEntity and
    // DurableEntity attributes.
    RTsuperclass(this, BackendIndexingStatusService::class)
    // Bind the inherited attributes to this entity's own properties
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(this, it, BackendIndexingStatusService::api) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(this, it, BackendIndexingStatusService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, BackendIndexingStatusService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, BackendIndexingStatusService::uid) }
    // Binding above skips an attribute that is not found, but these lookups use !!, so a missing
    // attribute makes registration throw here.
    val uidAttr: Long = RTfindAttribute(this, DurableEntity::uid)!!.toLong()
    val apiAttr: Long = RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong()
    val legacyProviderAttr: Long = RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong()
    val sourceOfTruthAttr: Long = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong()
    return BackendIndexingStatusServiceGeneratedSchema(uidAttr, apiAttr, legacyProviderAttr, sourceOfTruthAttr)
  }
}
