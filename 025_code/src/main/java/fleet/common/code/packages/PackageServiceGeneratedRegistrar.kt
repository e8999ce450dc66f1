/*
 * Registers the package service entity type. It declares the type's supertypes, binds their
 * inherited attributes to this type's properties, and returns a factory that holds the attribute
 * ids. Every entity instance reads and writes its fields through those ids.
 */
package fleet.common.code.packages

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

object PackageServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are declared first, and the attribute lookups below use properties of
    // ServiceEntity and DurableEntity declared here.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, PackageService::class)
    // Bind the inherited attributes to the properties of PackageService.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { attr -> RTaddPropertyToAttribute(this, attr, PackageService::api) }
    // Each binding is skipped when its attribute is not found.
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { attr -> RTaddPropertyToAttribute(this, attr, PackageService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { attr -> RTaddPropertyToAttribute(this, attr, PackageService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(this, attr, PackageService::uid) }
    // Unlike the bindings above, a missing attribute here throws NullPointerException through the
    // !! operator. The ids must follow the schema constructor's order: uid, api, provider,
    // sourceOfTruth.
    return PackageServiceGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
