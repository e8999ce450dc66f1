package fleet.common.backend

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

/**
 * Registers ExternalLibrariesService and its supertypes with the schema, then returns a factory
 * holding the resolved attribute ids.
 */
object ExternalLibrariesServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(ExternalLibrariesService::class)
    // Each inherited property is mapped onto the attribute already found for its supertype
    // property, so both share one id; if none is found, the mapping is skipped.
    RTfindAttribute(ServiceEntity<*>::api)?.let {
      // find attribute returns attribute id, which are same for polymorphic properties
      RTaddPropertyToAttribute(attribute = it, ExternalLibrariesService::api)
    }
    RTfindAttribute(ServiceEntity<*>::provider)?.let {
      // find attribute returns attribute id, which are same for polymorphic properties
      RTaddPropertyToAttribute(attribute = it, ExternalLibrariesService::provider)
    }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let {
      // find attribute returns attribute id, which are same for polymorphic properties
      RTaddPropertyToAttribute(attribute = it, ExternalLibrariesService::sourceOfTruth)
    }
    RTfindAttribute(DurableEntity::uid)?.let {
      // find attribute returns attribute id, which are same for polymorphic properties
      RTaddPropertyToAttribute(attribute = it, ExternalLibrariesService::uid)
    }
    
    
    // Every lookup here must succeed; a missing attribute throws on the non-null assertion instead
    // of building a schema with a bad id.
    return ExternalLibrariesServiceGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
