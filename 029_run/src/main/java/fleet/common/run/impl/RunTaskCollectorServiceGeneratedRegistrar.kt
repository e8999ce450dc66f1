/*
 * Builds the database schema entry for RunTaskCollectorService. It declares each supertype to the
 * builder and binds the service's own api, provider, sourceOfTruth and uid properties to the
 * attributes already registered for ServiceEntity and DurableEntity. It then returns a
 * RunTaskCollectorServiceGeneratedSchema that holds those attribute ids as Long values.
 */
package fleet.common.run.impl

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

public object RunTaskCollectorServiceGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Supertypes are declared before any attribute lookup below, running from LegacyEntity
        // through the service interface itself.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DurableEntity::class)
        RTsuperclass(this, SharedEntity::class)
        RTsuperclass(this, ResolvableApiEntity::class)
        RTsuperclass(this, ServiceEntity::class)
        RTsuperclass(this, RunTaskCollectorService::class)
        // Lookups here skip the binding when an attribute is missing, while the return below uses
        // !! and so requires all four attributes to exist.
        RTfindAttribute(this, ServiceEntity<*>::api)?.let {
            RTaddPropertyToAttribute(this, it, RunTaskCollectorService::api)
        }
        RTfindAttribute(this, ServiceEntity<*>::provider)?.let {
            RTaddPropertyToAttribute(this, it, RunTaskCollectorService::provider)
        }
        RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let {
            RTaddPropertyToAttribute(this, it, RunTaskCollectorService::sourceOfTruth)
        }
        RTfindAttribute(this, DurableEntity::uid)?.let {
            RTaddPropertyToAttribute(this, it, RunTaskCollectorService::uid)
        }
        return RunTaskCollectorServiceGeneratedSchema(
            uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
            apiAttr = RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
            providerAttr = RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
            sourceOfTruthAttr = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
        )
    }
}
