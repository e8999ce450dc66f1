/*
 * Registers the FindService entity type with a schema builder. It declares the entity's
 * supertypes, attaches FindService's own properties to the attributes those supertypes already
 * define, and returns a factory holding the six attribute ids. The body runs with SchemaBuilder as
 * receiver, so every call here acts on that builder.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.topology.HostServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object FindServiceGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Declares each supertype in turn, ending with FindService itself.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(ResolvableApiEntity::class)
        RTsuperclass(ServiceEntity::class)
        RTsuperclass(HostServiceEntity::class)
        RTsuperclass(FindService::class)
        // Each lookup that finds an attribute binds FindService's same-named property to it; a
        // lookup that returns null is skipped without error.
        RTfindAttribute(HostServiceEntity<*>::servingHost)?.let { RTaddPropertyToAttribute(it, FindService::servingHost) }
        RTfindAttribute(HostServiceEntity<*>::os)?.let { RTaddPropertyToAttribute(it, FindService::os) }
        RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, FindService::api) }
        RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, FindService::provider) }
        RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, FindService::sourceOfTruth) }
        RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, FindService::uid) }
        // These repeat the lookups with !!, so any of the six attributes missing at this point
        // throws NullPointerException instead of being skipped; each id is widened to Long.
        return FindServiceGeneratedSchema(
          uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
          apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
          providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
          sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(),
          osAttr = RTfindAttribute(HostServiceEntity<*>::os)!!.toLong(),
          servingHostAttr = RTfindAttribute(HostServiceEntity<*>::servingHost)!!.toLong()
        )
    }
}
