/*
 * Registers the FusControllerService schema. It lists the entity's superclasses and declares no
 * attributes of its own. Instead it reuses the uid, api, provider and sourceOfTruth attributes of
 * DurableEntity and ServiceEntity by attaching FusControllerService's overriding properties to
 * them. The returned FusControllerServiceGeneratedSchema carries those four ids, which
 * FusControllerServiceGeneratedImpl uses for every property read and write.
 */
package fleet.common.fus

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

object FusControllerServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(FusControllerService::class)
    // Each attachment is skipped when the inherited attribute is not found.
    RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, FusControllerService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, FusControllerService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, FusControllerService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, FusControllerService::uid) }

    // These !! lookups throw if the inherited attributes were never registered, because this
    // registrar declares none itself.
    return FusControllerServiceGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong()
    )
  }
}
