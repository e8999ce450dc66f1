/*
 * Registers the rhizomedb schema for ScanApiService. It declares the type's supertype chain, then
 * links each of the six properties that ScanApiService redeclares to the attribute already defined
 * by the supertype that owns it. It returns a ScanApiServiceGeneratedSchema that holds those six
 * attribute ids.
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

object ScanApiServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered from LegacyEntity at the root down to ScanApiService itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(HostServiceEntity::class)
    RTsuperclass(ScanApiService::class)

    // ?.let skips the link when the supertype attribute is not found, so a missing attribute is
    // tolerated here but not in the return below.
    RTfindAttribute(HostServiceEntity<*>::servingHost)?.let { RTaddPropertyToAttribute(it, ScanApiService::servingHost) }
    RTfindAttribute(HostServiceEntity<*>::os)?.let { RTaddPropertyToAttribute(it, ScanApiService::os) }
    RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, ScanApiService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, ScanApiService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, ScanApiService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, ScanApiService::uid) }
    // Each lookup is repeated with !!, so registration throws if any of the six attributes is
    // absent. Argument order must match the constructor: uid, api, provider, sourceOfTruth, os,
    // servingHost.
    return ScanApiServiceGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(),
      RTfindAttribute(HostServiceEntity<*>::os)!!.toLong(),
      RTfindAttribute(HostServiceEntity<*>::servingHost)!!.toLong()
    )
  }
}
