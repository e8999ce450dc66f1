/*
 * Registers the ExecService schema and returns the factory used to build its entities. It first
 * declares the supertypes, from LegacyEntity through ExecService, before any attribute lookup.
 * Next it attaches each ExecService property to the attribute already found for the matching
 * supertype property, skipping any link whose lookup returns null. Finally it looks the six
 * attributes up again and passes their ids to ExecServiceGeneratedSchema. ExecServiceGeneratedImpl
 * then reads and writes through those ids.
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

// GENERATED - DO NOT MODIFY MANUALLY
object ExecServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, HostServiceEntity::class)
    RTsuperclass(this, ExecService::class)

    // The same find-then-attach pattern repeats for all six properties; a null lookup only skips
    // the link and does not stop registration.
    val servingHostAttr = RTfindAttribute(this, HostServiceEntity<*>::servingHost)
    if (servingHostAttr != null) {
      RTaddPropertyToAttribute(this, servingHostAttr, ExecService::servingHost)
    }

    val osAttr = RTfindAttribute(this, HostServiceEntity<*>::os)
    if (osAttr != null) {
      RTaddPropertyToAttribute(this, osAttr, ExecService::os)
    }

    val apiAttr = RTfindAttribute(this, ServiceEntity<*>::api)
    if (apiAttr != null) {
      RTaddPropertyToAttribute(this, apiAttr, ExecService::api)
    }

    val providerAttr = RTfindAttribute(this, ServiceEntity<*>::provider)
    if (providerAttr != null) {
      RTaddPropertyToAttribute(this, providerAttr, ExecService::provider)
    }

    val sourceOfTruthAttr = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)
    if (sourceOfTruthAttr != null) {
      RTaddPropertyToAttribute(this, sourceOfTruthAttr, ExecService::sourceOfTruth)
    }

    val uidAttr = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(this, uidAttr, ExecService::uid)
    }

    // Here every lookup uses !!, so a missing attribute throws a NullPointerException at this
    // point even though the link steps above tolerated it. The argument order must match the
    // schema constructor: uid, api, provider, sourceOfTruth, os, servingHost.
    return ExecServiceGeneratedSchema(
            RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
            RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
            RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
            RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
            RTfindAttribute(this, HostServiceEntity<*>::os)!!.toLong(),
            RTfindAttribute(this, HostServiceEntity<*>::servingHost)!!.toLong())
  }
}
