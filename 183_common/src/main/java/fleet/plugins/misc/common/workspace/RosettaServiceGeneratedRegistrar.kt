/*
 * Registers the RosettaService schema. It declares the supertypes, then links RosettaService's
 * overriding properties to the attributes already defined by ServiceEntity and DurableEntity.
 * Finally it returns a factory that holds those attributes' numeric ids, which entity instances
 * use to read and write their values.
 */
package fleet.plugins.misc.common.workspace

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

object RosettaServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Declares each supertype this entity type takes part in, ending with RosettaService itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(RosettaService::class)
    // A lookup that finds nothing makes ?.run skip the link, so registration carries on without
    // binding that property.
    RTfindAttribute(fleet.common.topology.ServiceEntity<fleet.plugins.misc.protocol.workspace.RosettaApi>::api)?.run {
      RTaddPropertyToAttribute(this, fleet.plugins.misc.common.workspace.RosettaService::api)
    }
    RTfindAttribute(fleet.common.topology.ServiceEntity<fleet.plugins.misc.protocol.workspace.RosettaApi>::provider)?.run {
      RTaddPropertyToAttribute(this, fleet.plugins.misc.common.workspace.RosettaService::provider)
    }
    RTfindAttribute(fleet.common.topology.ServiceEntity<fleet.plugins.misc.protocol.workspace.RosettaApi>::sourceOfTruth)?.run {
      RTaddPropertyToAttribute(this, fleet.plugins.misc.common.workspace.RosettaService::sourceOfTruth)
    }
    // The uid attribute comes from DurableEntity rather than ServiceEntity, but it is linked the
    // same way.
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.run {
      RTaddPropertyToAttribute(this, fleet.plugins.misc.common.workspace.RosettaService::uid)
    }
    // Unlike the linking steps, these lookups use !!, so a missing attribute throws here; argument
    // order must match the schema constructor: uid, api, provider, sourceOfTruth.
    return RosettaServiceGeneratedSchema(
      RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toLong(),
      RTfindAttribute(fleet.common.topology.ServiceEntity<fleet.plugins.misc.protocol.workspace.RosettaApi>::api)!!.toLong(),
      RTfindAttribute(fleet.common.topology.ServiceEntity<fleet.plugins.misc.protocol.workspace.RosettaApi>::provider)!!.toLong(),
      RTfindAttribute(fleet.common.topology.ServiceEntity<fleet.plugins.misc.protocol.workspace.RosettaApi>::sourceOfTruth)!!.toLong()
    )
  }
}
