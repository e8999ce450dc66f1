/*
 * Builds the database schema for the navigation service entity. It first declares the supertypes
 * the entity inherits from. It then maps each of the interface's four properties onto an attribute
 * that ServiceEntity or DurableEntity already defines. Last, it returns a schema object holding
 * those four attribute handles, which the generated implementation uses for its property
 * accessors.
 */
package fleet.common.code.navigation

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

object WorkspaceNavigationServiceEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are declared in this order before any attribute lookup runs.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(WorkspaceNavigationServiceEntity::class)
    // If an attribute is not found, that mapping is skipped without an error. The return statement
    // repeats the same lookups with !!, so a missing attribute throws there instead.
    RTfindAttribute(ServiceEntity<*>::api)?.also { RTaddPropertyToAttribute(it, WorkspaceNavigationServiceEntity::api) }
    RTfindAttribute(ServiceEntity<*>::provider)
      ?.also { RTaddPropertyToAttribute(it, WorkspaceNavigationServiceEntity::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)
      ?.also { RTaddPropertyToAttribute(it, WorkspaceNavigationServiceEntity::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.also { RTaddPropertyToAttribute(it, WorkspaceNavigationServiceEntity::uid) }
    // The attributes are passed in the order uid, api, provider, sourceOfTruth, and this order
    // must match the schema constructor.
    return WorkspaceNavigationServiceEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!,
                                                           RTfindAttribute(ServiceEntity<*>::api)!!,
                                                           RTfindAttribute(ServiceEntity<*>::provider)!!,
                                                           RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!)
  }
}
