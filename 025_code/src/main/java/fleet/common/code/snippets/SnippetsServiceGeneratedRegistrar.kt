/*
 * Registers the SnippetsService entity type with the database schema. It declares its supertypes,
 * binds its properties to attributes already defined by ServiceEntity and DurableEntity, and
 * returns a schema object carrying those attribute ids. That object then acts as the factory for
 * entity instances, so those attributes must already exist when this runs.
 */
package fleet.common.code.snippets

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

object SnippetsServiceGeneratedRegistrar : SchemaRegistrar {

  override
  fun SchemaBuilder.registerSchema(

  ): EntityFactory {
    // Each call records one entity kind this type belongs to, from LegacyEntity down to
    // SnippetsService itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(SnippetsService::class)
    // The inherited attributes are shared rather than redefined, so a query through
    // ServiceEntity<*>::api also sees SnippetsService::api.
    RTfindAttribute(ServiceEntity<*>::api)?.let { attrId ->
      RTaddPropertyToAttribute(attrId, SnippetsService::api)
    }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { attrId ->
      RTaddPropertyToAttribute(attrId,
        SnippetsService::provider)
    }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { attrId ->
      RTaddPropertyToAttribute(attrId,
        SnippetsService::sourceOfTruth)
    }
    // uid belongs to DurableEntity rather than ServiceEntity, so it is looked up there.
    RTfindAttribute(DurableEntity::uid)?.let { attrId ->
      RTaddPropertyToAttribute(attrId, SnippetsService::uid)
    }
    // These lookups use !!, so a missing attribute makes registration fail. The ?.let calls above
    // only skip the binding.
    return SnippetsServiceGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
