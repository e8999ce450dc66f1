/*
 * Registers the schema for DownloadService entities and returns the factory that creates them. It
 * first passes each class in the hierarchy, from LegacyEntity down to DownloadService, to
 * RTsuperclass. It then links each inherited attribute to the matching DownloadService property.
 * Finally it builds a DownloadServiceGeneratedSchema holding the attribute ids as Long values.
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

/**
 * Stateless singleton. All work happens in registerSchema, which runs as an extension of the
 * SchemaBuilder it is given as this.
 */
object DownloadServiceGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, HostServiceEntity::class)
    RTsuperclass(this, DownloadService::class)
    // Each link is made only when RTfindAttribute returns a non-null attribute. A missing
    // attribute is skipped here rather than failing.
    RTfindAttribute(this, HostServiceEntity<*>::servingHost)?.let { attr -> RTaddPropertyToAttribute(this, attr, DownloadService::servingHost) }
    RTfindAttribute(this, HostServiceEntity<*>::os)?.let { attr -> RTaddPropertyToAttribute(this, attr, DownloadService::os) }
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { attr -> RTaddPropertyToAttribute(this, attr, DownloadService::api) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { attr -> RTaddPropertyToAttribute(this, attr, DownloadService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { attr -> RTaddPropertyToAttribute(this, attr, DownloadService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { attr -> RTaddPropertyToAttribute(this, attr, DownloadService::uid) }
    // These are the same lookups, but with !!, so any of the six attributes still missing at this
    // point throws NullPointerException and no factory is returned.
    return DownloadServiceGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
      osAttr = RTfindAttribute(this, HostServiceEntity<*>::os)!!.toLong(),
      servingHostAttr = RTfindAttribute(this, HostServiceEntity<*>::servingHost)!!.toLong(),
    )
  }
}
