/*
 * Registers the SyntheticWatchService entity type. It lists the type's supertypes, binds the
 * interface's properties to attributes that those supertypes declare, and returns a schema object
 * carrying the ids of those six attributes. That schema then serves as the factory for
 * SyntheticWatchServiceGeneratedImpl, so registration has to run before any entity of this type is
 * created.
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

object SyntheticWatchServiceGeneratedRegistrar: SchemaRegistrar {
   override fun SchemaBuilder.registerSchema(): EntityFactory {
       // The attribute lookups below name properties of these supertypes, so they come after the
       // seven superclass calls.
       RTsuperclass(this, LegacyEntity::class)
       RTsuperclass(this, DurableEntity::class)
       RTsuperclass(this, fleet.kernel.SharedEntity::class)
       RTsuperclass(this, ResolvableApiEntity::class)
       RTsuperclass(this, fleet.common.topology.ServiceEntity::class)
       RTsuperclass(this, fleet.common.topology.HostServiceEntity::class)
       RTsuperclass(this, fleet.common.SyntheticWatchService::class)
       // An attribute that is not found only skips its binding here; it fails later, at the !!
       // lookups in the return statement.
       RTfindAttribute(this, HostServiceEntity<*>::servingHost)?.also{
           RTaddPropertyToAttribute(this, it, SyntheticWatchService::servingHost)
        }
       RTfindAttribute(this, HostServiceEntity<*>::os)?.also{
           RTaddPropertyToAttribute(this, it, SyntheticWatchService::os)
        }
       RTfindAttribute(this, ServiceEntity<*>::api)?.also{
           RTaddPropertyToAttribute(this, it, SyntheticWatchService::api)
        }
       RTfindAttribute(this, ServiceEntity<*>::provider)?.also{
           RTaddPropertyToAttribute(this, it, SyntheticWatchService::provider)
        }
       RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.also{
           RTaddPropertyToAttribute(this, it, SyntheticWatchService::sourceOfTruth)
        }
       RTfindAttribute(this, DurableEntity::uid)?.also{
           RTaddPropertyToAttribute(this, it, SyntheticWatchService::uid)
        }
       // Argument order must match the schema constructor: uid, api, provider, sourceOfTruth, os,
       // then servingHost. Any attribute not found throws a NullPointerException from !!.
       return SyntheticWatchServiceGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(), RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(), RTfindAttribute(this, HostServiceEntity<*>::os)!!.toLong(), RTfindAttribute(this, HostServiceEntity<*>::servingHost)!!.toLong())
   }
}
