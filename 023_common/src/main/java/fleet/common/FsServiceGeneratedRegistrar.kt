/*
 * Registers the FsService entity with a SchemaBuilder and returns the factory for it. It first
 * records the supertype chain from LegacyEntity down to FsService. It then links FsService's own
 * and inherited properties to any attributes the builder can already find, and declares
 * FsService's five own attributes under qualified names with flag sets. Finally it reads back the
 * ids of all eleven attributes and packs them into an FsServiceGeneratedSchema.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

// --- GENERATED ---

object FsServiceGeneratedRegistrar : SchemaRegistrar {
  /**
   * The steps run in a fixed order: supertypes, then property links, then declarations, then the
   * final lookups. Each final lookup uses !!, so a missing attribute throws rather than yielding a
   * partial schema.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, fleet.kernel.DurableEntity::class)
    RTsuperclass(this, fleet.kernel.SharedEntity::class)
    RTsuperclass(this, fleet.kernel.ResolvableApiEntity::class)
    RTsuperclass(this, fleet.common.topology.ServiceEntity::class)
    RTsuperclass(this, fleet.common.topology.HostServiceEntity::class)
    RTsuperclass(this, FsService::class)
    // If the lookup returns null, the ?.let block is skipped and nothing is linked. These lookups
    // run before the five RTdeclareAttribute calls below.
    RTfindAttribute(this, FsService::userHome)?.let {
      RTaddPropertyToAttribute(this, it, FsService::userHome)
    }
    RTfindAttribute(this, FsService::hostId)?.let {
      RTaddPropertyToAttribute(this, it, FsService::hostId)
    }
    RTfindAttribute(this, FsService::roots)?.let {
      RTaddPropertyToAttribute(this, it, FsService::roots)
    }
    RTfindAttribute(this, FsService::hostName)?.let {
      RTaddPropertyToAttribute(this, it, FsService::hostName)
    }
    RTfindAttribute(this, FsService::caseSensitivity)?.let {
      RTaddPropertyToAttribute(this, it, FsService::caseSensitivity)
    }
    // Inherited attributes are found through the supertype property but linked to FsService's own
    // property. Both properties then map to one attribute id.
    RTfindAttribute(this, fleet.common.topology.HostServiceEntity<*>::servingHost)?.let {
      RTaddPropertyToAttribute(this, it, FsService::servingHost)
    }
    RTfindAttribute(this, fleet.common.topology.HostServiceEntity<*>::os)?.let {
      RTaddPropertyToAttribute(this, it, FsService::os)
    }
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::api)?.let {
      RTaddPropertyToAttribute(this, it, FsService::api)
    }
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::provider)?.let {
      RTaddPropertyToAttribute(this, it, FsService::provider)
    }
    RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::sourceOfTruth)?.let {
      RTaddPropertyToAttribute(this, it, FsService::sourceOfTruth)
    }
    RTfindAttribute(this, fleet.kernel.DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, FsService::uid)
    }
    // Each name string follows the form "fleet.common.FsService/<property>". caseSensitivity,
    // hostName and roots use the same flags: only the seventh is true.
    RTdeclareAttribute(
      this,
      FsService::caseSensitivity,
      "fleet.common.FsService/caseSensitivity",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      ),
    )
    RTdeclareAttribute(
      this,
      FsService::hostName,
      "fleet.common.FsService/hostName",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      ),
    )
    RTdeclareAttribute(
      this,
      FsService::roots,
      "fleet.common.FsService/roots",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      ),
    )
    // userHome is the only declared attribute with all eight flags false.
    RTdeclareAttribute(
      this,
      FsService::userHome,
      "fleet.common.FsService/userHome",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
      ),
    )
    // hostId is indexed (fourth flag) so lookupOne(FsService::hostId, ...) finds the service.
    RTdeclareAttribute(
      this,
      FsService::hostId,
      "fleet.common.FsService/hostId",
      RTSchemaConstructor(
        false,
        false,
        false,
        true,
        false,
        false,
        true,
        false,
      ),
    )
    // The argument order must match FsServiceGeneratedSchema's constructor, which runs from uid
    // first to hostId last. A reorder here would silently swap attribute ids.
    return FsServiceGeneratedSchema(
      RTfindAttribute(this, fleet.kernel.DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::sourceOfTruth)!!.toLong(),
      RTfindAttribute(this, fleet.common.topology.HostServiceEntity<*>::os)!!.toLong(),
      RTfindAttribute(this, fleet.common.topology.HostServiceEntity<*>::servingHost)!!.toLong(),
      RTfindAttribute(this, FsService::caseSensitivity)!!.toLong(),
      RTfindAttribute(this, FsService::hostName)!!.toLong(),
      RTfindAttribute(this, FsService::roots)!!.toLong(),
      RTfindAttribute(this, FsService::userHome)!!.toLong(),
      RTfindAttribute(this, FsService::hostId)!!.toLong(),
    )
  }
}
