/*
 * Registers the schema for SshAgentService by recording six supertypes, from LegacyEntity down to
 * SshAgentService. It then binds the service's api, provider, sourceOfTruth and uid properties to
 * attributes inherited from ServiceEntity and DurableEntity. It returns
 * SshAgentServiceGeneratedSchema built from those attributes. It declares no attributes of its
 * own, so every attribute must already exist through the supertypes; the final lookups use !! and
 * throw otherwise.
 */
package fleet.common.run.impl.ssh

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

object SshAgentServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, SshAgentService::class)
    // The star projection is needed because a property reference on the generic ServiceEntity
    // requires some type argument.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(this, it, SshAgentService::api) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(this, it, SshAgentService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, SshAgentService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, SshAgentService::uid) }
    // Each attribute handle is converted with toLong(), because this schema stores plain Long ids.
    return SshAgentServiceGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      apiAttr = RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
      providerAttr = RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
      sourceOfTruthAttr = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
