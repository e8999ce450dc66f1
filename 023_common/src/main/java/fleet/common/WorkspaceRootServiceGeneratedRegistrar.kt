/*
 * Registers the WorkspaceRootService entity schema: it declares each supertype in turn, binds
 * WorkspaceRootService's api, provider, sourceOfTruth and uid properties to the attributes already
 * declared by ServiceEntity and DurableEntity, and returns a WorkspaceRootServiceGeneratedSchema
 * holding those attribute ids as Long values.
 */
package fleet.common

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

public object WorkspaceRootServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(WorkspaceRootService::class)
    // Each binding is skipped when the attribute lookup yields null, so one missing inherited
    // attribute does not stop the other bindings.
    RTfindAttribute(ServiceEntity<*>::api)?.let {
      RTaddPropertyToAttribute(it, WorkspaceRootService::api)
    }
    RTfindAttribute(ServiceEntity<*>::provider)?.let {
      RTaddPropertyToAttribute(it, WorkspaceRootService::provider)
    }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let {
      RTaddPropertyToAttribute(it, WorkspaceRootService::sourceOfTruth)
    }
    RTfindAttribute(DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, WorkspaceRootService::uid)
    }

    // Unlike the bindings above, these lookups use !!, so a missing attribute throws here instead
    // of being skipped.
    return WorkspaceRootServiceGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
