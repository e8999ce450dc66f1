/*
 * Registers the AutoImportApiService entity type with the schema builder and returns the factory
 * that creates its instances. It declares the type's supertypes. Then it links each of the
 * service's four properties to the attribute already defined for the same property on
 * ServiceEntity or DurableEntity, so both property names share one storage slot. Finally it looks
 * the attribute ids up again and packs them into the schema object that the entity implementation
 * reads from.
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

object AutoImportApiServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(AutoImportApiService::class)
    val apiAttr = RTfindAttribute(ServiceEntity<*>::api)
    // Linking is skipped when the attribute is absent. The !! lookups below still throw in that
    // case, so registration cannot finish without all four attributes.
    if (apiAttr != null) {
      RTaddPropertyToAttribute(apiAttr, AutoImportApiService::api)
    }
    val providerAttr = RTfindAttribute(ServiceEntity<*>::provider)
    if (providerAttr != null) {
      RTaddPropertyToAttribute(providerAttr, AutoImportApiService::provider)
    }
    val sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)
    if (sourceOfTruthAttr != null) {
      RTaddPropertyToAttribute(sourceOfTruthAttr, AutoImportApiService::sourceOfTruth)
    }
    val uidAttr = RTfindAttribute(DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(uidAttr, AutoImportApiService::uid)
    }
    // The argument order must match the schema constructor: uid, api, provider, sourceOfTruth.
    // Each id is converted with toLong.
    return AutoImportApiServiceGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
