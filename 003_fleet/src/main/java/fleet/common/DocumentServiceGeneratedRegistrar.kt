/*
 * Registers the DocumentService entity type: it declares the type's supertypes, then binds
 * DocumentService's own properties to attributes already defined by ServiceEntity and
 * DurableEntity. It then looks up those four attribute ids again to build the schema object that
 * generated entities read and write through.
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

internal object DocumentServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val uid: Int
    val api: Int
    val legacyProvider: Int
    val sourceOfTruth: Int
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(DocumentService::class)
    RTfindAttribute(ServiceEntity::api)?.let {
      RTaddPropertyToAttribute(it, DocumentService::api)
    }
    RTfindAttribute(ServiceEntity::legacyProvider)?.let {
      RTaddPropertyToAttribute(it, DocumentService::legacyProvider)
    }
    RTfindAttribute(ServiceEntity::sourceOfTruth)?.let {
      RTaddPropertyToAttribute(it, DocumentService::sourceOfTruth)
    }
    RTfindAttribute(DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, DocumentService::uid)
    }
    // Here the same lookups are repeated with !!, so registration throws a NullPointerException if
    // any of the four attributes is missing, even though the let blocks above simply skipped it.
    uid = RTfindAttribute(DurableEntity::uid)!!
    api = RTfindAttribute(ServiceEntity::api)!!
    legacyProvider = RTfindAttribute(ServiceEntity::legacyProvider)!!
    sourceOfTruth = RTfindAttribute(ServiceEntity::sourceOfTruth)!!
    // All four arguments are plain Ints, so a swap would still compile; the order uid, api,
    // legacyProvider, sourceOfTruth must match the schema's constructor.
    return DocumentServiceGeneratedSchema(uid, api, legacyProvider, sourceOfTruth)
  }
  
}
