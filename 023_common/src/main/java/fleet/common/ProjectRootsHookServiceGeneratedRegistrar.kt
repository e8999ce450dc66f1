/*
 * Registers the schema for ProjectRootsHookService entities. It first declares the entity's
 * supertypes, then ties the inherited api, provider, sourceOfTruth and uid attributes to this
 * type's own properties. It returns a factory that holds the numeric ids of those attributes.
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

object ProjectRootsHookServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, ProjectRootsHookService::class)
    // Bind the inherited attributes to this entity's own properties
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(this, it, ProjectRootsHookService::api) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(this, it, ProjectRootsHookService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, ProjectRootsHookService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, ProjectRootsHookService::uid) }
    // The !! calls throw NullPointerException if any of the four attributes cannot be found. The
    // binding lines above simply skip a missing attribute.
    return ProjectRootsHookServiceGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
