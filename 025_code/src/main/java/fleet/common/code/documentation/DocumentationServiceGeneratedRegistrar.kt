/*
 * Builds the entity schema for the documentation service. It declares the entity's chain of
 * supertypes and binds the service's own properties to attributes defined on the shared service
 * and durable types. It then returns a schema object that holds those attribute ids and serves as
 * the entity factory.
 */
package fleet.common.code.documentation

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

object DocumentationServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes run from the base legacy entity up to the service interface itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, DocumentationService::class)
    // Each binding runs only if the inherited attribute is found, so a missing one is silently
    // skipped here.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationService::api)
    }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationService::provider)
    }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationService::sourceOfTruth)
    }
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationService::uid)
    }
    // Unlike the bindings above, these lookups use !!, so a missing attribute throws
    // NullPointerException here; each found attribute is converted with toLong.
    return DocumentationServiceGeneratedSchema(uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(), apiAttr = RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(), providerAttr = RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(), sourceOfTruthAttr = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }


}
