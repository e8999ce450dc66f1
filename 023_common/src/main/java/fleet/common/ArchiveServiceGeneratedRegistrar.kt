/*
 * Registers the ArchiveService entity type with the schema builder. It declares the chain of
 * supertypes, then binds each ArchiveService property to the attribute already defined for the
 * same property on the supertype that introduces it. Finally it returns an
 * ArchiveServiceGeneratedSchema holding those six attribute ids. That returned factory later
 * creates the ArchiveServiceGeneratedImpl instances.
 */
package fleet.common

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.api.Os
import fleet.common.topology.HostEntity
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity
import fleet.util.UID

public object ArchiveServiceGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Declares every supertype, most general first, before looking up the attributes those
    // supertypes define.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(HostServiceEntity::class)
    RTsuperclass(ArchiveService::class)
    val servingHostAttr = RTfindAttribute(HostServiceEntity<*>::servingHost)
    // A missing attribute is skipped here, and the ArchiveService property simply gets no alias.
    // The final lookups with !! throw instead.
    if (servingHostAttr != null) {
      RTaddPropertyToAttribute(servingHostAttr.toInt(), ArchiveService::servingHost)
    }
    val osAttr = RTfindAttribute(HostServiceEntity<*>::os)
    if (osAttr != null) {
      RTaddPropertyToAttribute(osAttr.toInt(), ArchiveService::os)
    }
    val apiAttr = RTfindAttribute(ServiceEntity<*>::api)
    if (apiAttr != null) {
      RTaddPropertyToAttribute(apiAttr.toInt(), ArchiveService::api)
    }
    val providerAttr = RTfindAttribute(ServiceEntity<*>::provider)
    if (providerAttr != null) {
      RTaddPropertyToAttribute(providerAttr.toInt(), ArchiveService::provider)
    }
    val sourceOfTruthAttr = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)
    if (sourceOfTruthAttr != null) {
      RTaddPropertyToAttribute(sourceOfTruthAttr.toInt(), ArchiveService::sourceOfTruth)
    }
    val uidAttr = RTfindAttribute(DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(uidAttr.toInt(), ArchiveService::uid)
    }
    // Looks each attribute up again and asserts it exists; any absent one throws
    // NullPointerException and fails registration. The argument order must match the schema
    // constructor: uid, api, provider, sourceOfTruth, os, servingHost.
    return ArchiveServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!, RTfindAttribute(ServiceEntity<*>::api)!!, RTfindAttribute(ServiceEntity<*>::provider)!!, RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!, RTfindAttribute(HostServiceEntity<*>::os)!!, RTfindAttribute(HostServiceEntity<*>::servingHost)!!)
  }
}
