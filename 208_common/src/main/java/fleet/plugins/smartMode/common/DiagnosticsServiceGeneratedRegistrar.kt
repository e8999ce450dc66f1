/*
 * Registers the schema for DiagnosticsService entities and returns the factory that holds its
 * attribute handles. Supertypes are declared first. Next, each property that matches an attribute
 * found on the builder is bound to it. restartNeeded is then declared as its own attribute.
 * Finally all five attributes are looked up again and wrapped in
 * DiagnosticsServiceGeneratedSchema. Those last lookups use !!, so registration throws if any of
 * them cannot be found.
 */
package fleet.plugins.smartMode.common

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

object DiagnosticsServiceGeneratedRegistrar : SchemaRegistrar {
   override fun SchemaBuilder.registerSchema(): EntityFactory {
      RTsuperclass(this, LegacyEntity::class)
      RTsuperclass(this, DurableEntity::class)
      RTsuperclass(this, SharedEntity::class)
      RTsuperclass(this, ResolvableApiEntity::class)
      RTsuperclass(this, ServiceEntity::class)
      RTsuperclass(this, DiagnosticsService::class)
      // Attach DiagnosticsService's properties to attributes that are already known
      val restartNeededAttribute = RTfindAttribute(this, DiagnosticsService::restartNeeded)
      // When no attribute is found, nothing is bound here and the property is left to the
      // declaration below.
      if (restartNeededAttribute != null) {
         RTaddPropertyToAttribute(this, restartNeededAttribute, DiagnosticsService::restartNeeded)
      }
      // api, provider and sourceOfTruth are found through ServiceEntity's properties and bound to
      // DiagnosticsService's overrides; uid likewise goes through DurableEntity::uid.
      val apiAttribute = RTfindAttribute(this, ServiceEntity<*>::api)
      if (apiAttribute != null) {
         RTaddPropertyToAttribute(this, apiAttribute, DiagnosticsService::api)
      }
      val legacyProviderAttribute = RTfindAttribute(this, ServiceEntity<*>::provider)
      if (legacyProviderAttribute != null) {
         RTaddPropertyToAttribute(this, legacyProviderAttribute, DiagnosticsService::provider)
      }
      val sourceOfTruthAttribute = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)
      if (sourceOfTruthAttribute != null) {
         RTaddPropertyToAttribute(this, sourceOfTruthAttribute, DiagnosticsService::sourceOfTruth)
      }
      val uidAttribute = RTfindAttribute(this, DurableEntity::uid)
      if (uidAttribute != null) {
         RTaddPropertyToAttribute(this, uidAttribute, DiagnosticsService::uid)
      }
      // Declared under its fully qualified name, with flags passed positionally to
      // RTSchemaConstructor; only the third is true.
      RTdeclareAttribute(this, DiagnosticsService::restartNeeded, "fleet.plugins.smartMode.common.DiagnosticsService/restartNeeded", RTSchemaConstructor(false, false, true, false, false, false, false, false))
      // Looked up again after the declaration so restartNeeded resolves even when the earlier
      // lookup returned null; handles are passed in the order uid, api, provider, sourceOfTruth,
      // restartNeeded.
      return DiagnosticsServiceGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!, RTfindAttribute(this, ServiceEntity<*>::api)!!, RTfindAttribute(this, ServiceEntity<*>::provider)!!, RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!, RTfindAttribute(this, DiagnosticsService::restartNeeded)!!)
   }
}
