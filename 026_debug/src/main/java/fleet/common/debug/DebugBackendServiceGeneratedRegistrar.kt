/*
 * Registers the schema for DebugBackendService entities and builds the factory that creates them.
 * It first records each supertype. It then attaches the entity's properties to attributes that
 * already exist for its supertypes and declares the one attribute of its own. Finally it looks up
 * all five attribute ids and passes them to DebugBackendServiceGeneratedSchema. Those closing
 * lookups rely on the declaration coming before them.
 */
package fleet.common.debug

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

object DebugBackendServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(DebugBackendService::class)
    // Bind this entity's properties to attributes that are already registered
    RTfindAttribute(DebugBackendService::supportedDebuggers)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, DebugBackendService::supportedDebuggers)
    }
    RTfindAttribute(ServiceEntity<*>::api)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, DebugBackendService::api)
    }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, DebugBackendService::provider)
    }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, DebugBackendService::sourceOfTruth)
    }
    RTfindAttribute(DurableEntity::uid)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, DebugBackendService::uid)
    }
    // Declares supportedDebuggers under its qualified ident with all eight schema flags false; if
    // the lookup at the top of the method found nothing, the attribute becomes known from this
    // point on.
    RTdeclareAttribute(DebugBackendService::supportedDebuggers, "fleet.common.debug.DebugBackendService/supportedDebuggers", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Each !! throws if an attribute cannot be found, so registration fails rather than returning
    // a factory with missing ids; each id is converted to Long for the schema.
    return DebugBackendServiceGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(),
      supportedDebuggersAttr = RTfindAttribute(DebugBackendService::supportedDebuggers)!!.toLong(),
    )
  }
}
