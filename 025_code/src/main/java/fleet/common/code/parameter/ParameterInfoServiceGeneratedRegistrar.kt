/*
 * Registers the ParameterInfoService schema. It declares the supertypes, links the inherited
 * attributes to this type's properties, and returns a schema object holding the attribute ids that
 * the entity implementation uses for storage.
 */
package fleet.common.code.parameter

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

object ParameterInfoServiceGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.`registerSchema`(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(ParameterInfoService::class)
    // Each inherited attribute is linked only if the lookup finds it, and ?.let skips a missing
    // one without error.
    RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, ParameterInfoService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, ParameterInfoService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, ParameterInfoService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, ParameterInfoService::uid) }
    // Unlike the lookups above, these use !!, so registration throws if any of the four attributes
    // is absent. The order uid, api, provider, sourceOfTruth matches the schema constructor's
    // parameters.
    return ParameterInfoServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
