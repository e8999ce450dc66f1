/*
 * Registers the AttachService entity schema. It declares the supertypes with the schema builder
 * and links the uid, api, provider and sourceOfTruth attributes from DurableEntity and
 * ServiceEntity to AttachService's own properties. It then returns a factory that holds those
 * attributes' ids.
 */
package fleet.common.run.api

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

object AttachServiceGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(AttachService::class)
    // Bind the inherited attributes to AttachService's own properties
    RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, AttachService::api) }
    // As on the line above, an attribute that is not found is skipped here without error, unlike
    // the lookups in the return below.
    RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, AttachService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, AttachService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, AttachService::uid) }
    // These lookups use !!, so a missing attribute throws here. The ids are passed as uid, api,
    // provider, sourceOfTruth to match the schema constructor's parameter order.
    return AttachServiceGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong()
    )
  }
}
