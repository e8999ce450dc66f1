/*
 * Registers the formatter service's entity schema. It declares the entity's supertypes, links the
 * service's properties to attributes inherited from those supertypes, and returns a schema object
 * holding the attribute ids that the entity implementation reads and writes.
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
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object ImplicitOnTheFlyFormatterServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // All supertypes are declared before any attribute lookup below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, ImplicitOnTheFlyFormatterService::class)
    // These lookups are null-safe, so if an attribute is not found, the property link is just
    // skipped.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(this, it, ImplicitOnTheFlyFormatterService::api) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(this, it, ImplicitOnTheFlyFormatterService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, ImplicitOnTheFlyFormatterService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, ImplicitOnTheFlyFormatterService::uid) }
    // Here the lookups use !!, so a missing attribute throws instead of being skipped. Each id is
    // converted to Long for the schema.
    return ImplicitOnTheFlyFormatterServiceGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong()
    )
  }
}
