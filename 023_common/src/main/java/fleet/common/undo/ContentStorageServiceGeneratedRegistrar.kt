/*
 * Registers the schema for ContentStorageService entities and returns the factory that creates
 * them. registerSchema runs on a SchemaBuilder. It declares the entity's supertypes and binds the
 * inherited api, provider, sourceOfTruth and uid attributes to ContentStorageService's own
 * properties. It then returns a ContentStorageServiceGeneratedSchema carrying those four attribute
 * ids.
 */
package fleet.common.undo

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

public object ContentStorageServiceGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Declares the supertype chain, from LegacyEntity through to ContentStorageService itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(ContentStorageService::class)

    // Attributes inherited from the supertypes also get bound to this entity's properties
    RTfindAttribute(ServiceEntity<*>::api)?.also {
      RTaddPropertyToAttribute(it, ContentStorageService::api)
    }

    RTfindAttribute(ServiceEntity<*>::provider)?.also {
      RTaddPropertyToAttribute(it, ContentStorageService::provider)
    }

    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.also {
      RTaddPropertyToAttribute(it, ContentStorageService::sourceOfTruth)
    }

    RTfindAttribute(DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(it, ContentStorageService::uid)
    }

    // The bindings above skip an attribute that is not found, but these lookups use !!, so
    // registration throws NullPointerException if any of the four is missing. The argument order
    // must match the schema constructor: uid, api, provider, sourceOfTruth.
    return ContentStorageServiceGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong()
    )
  }
}
