/*
 * Registers the database schema for the formatter service entity and returns the factory that
 * builds its wrappers. It declares the entity's supertypes and links FormatterService's own
 * properties to the attributes inherited from ServiceEntity and DurableEntity. It then packs those
 * four attribute ids into a FormatterServiceGeneratedSchema.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.topology.ServiceEntity

object FormatterServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class);
    RTsuperclass(this, fleet.kernel.DurableEntity::class);
    RTsuperclass(this, fleet.kernel.SharedEntity::class);
    RTsuperclass(this, fleet.kernel.ResolvableApiEntity::class);
    RTsuperclass(this, ServiceEntity::class);
    RTsuperclass(this, FormatterService::class);
    // Each ?.let skips the link when the inherited attribute is not found, so a missing attribute
    // does not stop registration at this point.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { ident ->
      RTaddPropertyToAttribute(this, ident, FormatterService::api);
    }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { ident ->
      RTaddPropertyToAttribute(this, ident, FormatterService::provider);
    }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { ident ->
      RTaddPropertyToAttribute(this, ident, FormatterService::sourceOfTruth);
    }
    RTfindAttribute(this, fleet.kernel.DurableEntity::uid)?.let { ident ->
      RTaddPropertyToAttribute(this, ident, FormatterService::uid);
    };
    // The !! lookups throw NullPointerException if any of the four attributes is missing, so
    // registration fails here even where a link above was skipped. The argument order must match
    // the schema constructor: uid, api, provider, sourceOfTruth.
    return FormatterServiceGeneratedSchema(RTfindAttribute(this, fleet.kernel.DurableEntity::uid)!!.toLong(),
                                           RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
                                           RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
                                           RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
