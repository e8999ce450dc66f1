/*
 * Builds the schema for DaemonService entities. It declares the entity's supertypes and binds
 * DaemonService's properties to the attributes already defined on ServiceEntity and DurableEntity.
 * It then returns a DaemonServiceGeneratedSchema holding those attribute ids as Longs, for use by
 * entity instances.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity

object DaemonServiceGeneratedRegistrar: SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Registers the supertypes in order, from LegacyEntity through to DaemonService itself.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(fleet.kernel.DurableEntity::class)
        RTsuperclass(fleet.kernel.SharedEntity::class)
        RTsuperclass(fleet.kernel.ResolvableApiEntity::class)
        RTsuperclass(fleet.common.topology.ServiceEntity::class)
        RTsuperclass(DaemonService::class)

        // The ?.let skips the binding when an attribute is not found, but the !! lookups below
        // throw NullPointerException for that same missing attribute.
        RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, DaemonService::api) }
        RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, DaemonService::provider) }
        RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, DaemonService::sourceOfTruth) }
        RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, DaemonService::uid) }
        // Looks each attribute up again and converts its id with toLong, the form the schema and
        // RTget/RTset calls use.
        return DaemonServiceGeneratedSchema(uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(), apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(), providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(), sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong())
    }
}
