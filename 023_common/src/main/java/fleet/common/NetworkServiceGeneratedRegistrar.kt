/*
 * Registers the NetworkService entity type with a schema builder. It declares the supertypes, then
 * binds each NetworkService property onto the attribute already found for the matching inherited
 * property. Finally it looks up the same six attributes again to build the schema that creates
 * NetworkService entities.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.topology.HostServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

internal object NetworkServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are declared from LegacyEntity down to NetworkService itself, before any
    // attribute is looked up or bound.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(HostServiceEntity::class)
    RTsuperclass(NetworkService::class)
    // A lookup that returns null is skipped, so the property is simply left unbound here instead
    // of failing.
    RTfindAttribute(HostServiceEntity<*>::servingHost)?.let { RTaddPropertyToAttribute(it, NetworkService::servingHost) }
    RTfindAttribute(HostServiceEntity<*>::os)?.let { RTaddPropertyToAttribute(it, NetworkService::os) }
    RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, NetworkService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, NetworkService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, NetworkService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, NetworkService::uid) }
    // Unlike the bindings above, these lookups use !!, so a missing attribute fails here. The ids
    // are passed in the order uid, api, provider, sourceOfTruth, os, servingHost, which is not the
    // binding order.
    return NetworkServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(), RTfindAttribute(HostServiceEntity<*>::os)!!.toLong(), RTfindAttribute(HostServiceEntity<*>::servingHost)!!.toLong())
  }
}
