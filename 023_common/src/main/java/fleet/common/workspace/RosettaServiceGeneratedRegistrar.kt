/*
 * Registers the RosettaService entity type with a schema builder. It first declares its chain of
 * supertypes, then attaches RosettaService's own properties to attributes looked up through
 * ServiceEntity and DurableEntity, and finally returns a factory holding those attribute ids as
 * longs.
 */
package fleet.common.workspace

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

object RosettaServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, RosettaService::class)
    // A lookup that yields null here quietly skips linking the property, but the same lookup in
    // the return step below uses !! and throws NullPointerException.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(this, it, RosettaService::api, ) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(this, it, RosettaService::provider, ) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, RosettaService::sourceOfTruth, ) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, RosettaService::uid, ) }
    // The arguments go in the order uid, api, provider, sourceOfTruth, which differs from the
    // linking order above, so swapping them would mix up the schema's fields.
    return RosettaServiceGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
        RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
        RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
        RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
