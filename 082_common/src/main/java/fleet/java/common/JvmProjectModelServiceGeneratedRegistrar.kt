/*
 * Registers the schema of the JvmProjectModelService entity. It declares the chain of supertypes
 * from LegacyEntity through JvmProjectModelService. It then attaches this entity's overriding
 * properties to attributes already defined on ServiceEntity and DurableEntity. Finally it returns
 * a factory that holds those attributes' ids as Long values.
 */
package fleet.java.common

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

public object JvmProjectModelServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(JvmProjectModelService::class)
    // Bind the inherited attributes to this entity's overriding properties
    RTfindAttribute(ServiceEntity<*>::api)?.let { attr -> RTaddPropertyToAttribute(attr, JvmProjectModelService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { attr ->
      RTaddPropertyToAttribute(attr,
        JvmProjectModelService::provider)
    }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { attr ->
      RTaddPropertyToAttribute(attr,
        JvmProjectModelService::sourceOfTruth)
    }
    // uid is inherited from DurableEntity rather than ServiceEntity, so it is looked up by that
    // type's property.
    RTfindAttribute(DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(attr, JvmProjectModelService::uid) }
    // All four attributes must already exist at this point. If any lookup returns null, the !!
    // throws NullPointerException and registration fails instead of returning a factory.
    return JvmProjectModelServiceGeneratedSchema(uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
