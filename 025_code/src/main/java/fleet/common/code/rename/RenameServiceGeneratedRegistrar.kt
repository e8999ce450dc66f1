/*
 * Registers the rename service entity type. It declares the supertypes, links the inherited
 * attributes to the RenameService properties, and returns a factory that holds the attribute ids
 * so entities can read them directly.
 */
package fleet.common.code.rename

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

public object RenameServiceGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The attributes looked up below belong to these supertypes: uid to DurableEntity, and api,
    // provider and sourceOfTruth to ServiceEntity.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, RenameService::class)
    // Inherited attributes are also made reachable through the RenameService properties
    RTfindAttribute(this, ServiceEntity<*>::api)?.let {
      RTaddPropertyToAttribute(this, it, RenameService::api)
    }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let {
      RTaddPropertyToAttribute(this, it, RenameService::provider)
    }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let {
      RTaddPropertyToAttribute(this, it, RenameService::sourceOfTruth)
    }
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, RenameService::uid)
    }
    // Each lookup is repeated here with a non-null assertion, so registration throws if any of the
    // four attributes is missing, while the linking steps above simply skip a missing one.
    return RenameServiceGeneratedSchema(uidAttr = RTfindAttribute(this,
        DurableEntity::uid)!!.toLong(), apiAttr = RTfindAttribute(this,
        ServiceEntity<*>::api)!!.toLong(), providerAttr = RTfindAttribute(this,
        ServiceEntity<*>::provider)!!.toLong(), sourceOfTruthAttr = RTfindAttribute(this,
        ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
