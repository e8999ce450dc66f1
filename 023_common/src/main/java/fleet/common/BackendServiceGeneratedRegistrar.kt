/*
 * Builds the BackendService schema. It names the supertypes, attaches BackendService's own
 * properties to the attributes it inherits, and declares the one new info attribute. Finally it
 * looks up all six attribute ids to build the BackendServiceGeneratedSchema that creates entities.
 * Those final lookups depend on info having been declared first.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object BackendServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(GlobalProgressProvider::class)
    RTsuperclass(BackendService::class)
    // If info is not yet declared, the lookup yields null and the binding is skipped; the
    // declaration below then creates the attribute for BackendService::info.
    RTfindAttribute(BackendService::info)?.also { attr ->
      RTaddPropertyToAttribute(attr, BackendService::info)
    }
    RTfindAttribute(ServiceEntity<*>::api)?.also { attr ->
      RTaddPropertyToAttribute(attr, fleet.common.BackendService::api)
    }
    RTfindAttribute(ServiceEntity<*>::provider)?.also { attr ->
      RTaddPropertyToAttribute(attr, fleet.common.BackendService::provider)
    }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.also { attr ->
      RTaddPropertyToAttribute(attr, fleet.common.BackendService::sourceOfTruth)
    }
    // uid is found through DurableEntity::uid, so BackendService::uid is bound to that inherited
    // attribute rather than a new one.
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.also { attr ->
      RTaddPropertyToAttribute(attr, fleet.common.BackendService::uid)
    }
    RTfindAttribute(fleet.common.GlobalProgressProvider::progresses)?.also { attr ->
      RTaddPropertyToAttribute(attr, fleet.common.BackendService::progresses)
    }
    RTdeclareAttribute(
      BackendService::info,
      "fleet.common.BackendService/info",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // Every lookup is forced with !!, so a missing attribute fails registration here; the argument
    // order must match the schema constructor, uid first and info last.
    return BackendServiceGeneratedSchema(
      RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(),
      RTfindAttribute(GlobalProgressProvider::progresses)!!.toLong(),
      RTfindAttribute(BackendService::info)!!.toLong(),
    )
  }
}
