/*
 * Registers the database schema for BuildProgressService entities. It declares every entity
 * supertype in turn. It then links the api, provider, sourceOfTruth and uid properties of
 * BuildProgressService to the attributes already defined on ServiceEntity and DurableEntity, so
 * both property references share one stored attribute. Finally it returns a schema object that
 * holds those attribute ids and acts as the entity factory.
 */
package fleet.common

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

object BuildProgressServiceGeneratedRegistrar : com.jetbrains.rhizomedb.impl.SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(BuildProgressService::class)
    // If an attribute is not found, the ?.let step skips the link silently.
    RTfindAttribute(ServiceEntity<*>::api)?.let { attr -> RTaddPropertyToAttribute(attr, BuildProgressService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { attr -> RTaddPropertyToAttribute(attr, BuildProgressService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { attr -> RTaddPropertyToAttribute(attr, BuildProgressService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(attr, BuildProgressService::uid) }
    // Unlike the linking steps above, the !! calls throw if any of the four attributes is missing.
    // Each attribute id is widened to Long for the schema.
    return BuildProgressServiceGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong()
    )
  }
}
