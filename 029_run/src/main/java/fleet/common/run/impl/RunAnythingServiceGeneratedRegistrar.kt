/*
 * Registers the RunAnythingService entity type with the schema builder and returns the factory
 * that creates its entity objects. It first declares each entity type in its hierarchy, from
 * LegacyEntity through RunAnythingService itself. It then binds the attributes inherited from
 * ServiceEntity and DurableEntity to RunAnythingService's own properties. Finally it looks up the
 * ids of those four attributes and passes them to RunAnythingServiceGeneratedSchema.
 */
package fleet.common.run.impl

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

object RunAnythingServiceGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(RunAnythingService::class)
    // The `?.let` skips the binding when the attribute is not registered, but the final lookup
    // below would then throw.
    RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, RunAnythingService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, RunAnythingService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, RunAnythingService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, RunAnythingService::uid) }
    // Each `!!` throws if its attribute is missing. The argument order (uid, api, provider,
    // sourceOfTruth) must match the constructor parameters of RunAnythingServiceGeneratedSchema.
    return RunAnythingServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
