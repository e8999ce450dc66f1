/*
 * Builds the database schema for BackendPluginsService. It declares the entity's supertypes and
 * links the inherited uid, api, provider and sourceOfTruth attributes to this interface's own
 * properties. It then returns a schema object holding those four attribute ids, which later
 * creates entities.
 */
package fleet.plugins.smartMode.common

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

public object BackendPluginsServiceGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Register the supertypes, then alias their inherited attributes to this entity's properties
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, BackendPluginsService::class)
    // RTfindAttribute returns a nullable id; when it is null the property link is skipped, and the
    // same pattern repeats below for provider, sourceOfTruth and uid.
    val api0: Long? = RTfindAttribute(this, ServiceEntity<*>::api)
    if (api0 != null) {
      RTaddPropertyToAttribute(this, api0, BackendPluginsService::api)
    }
    val legacyProvider0: Long? =
        RTfindAttribute(this, ServiceEntity<*>::provider)
    if (legacyProvider0 != null) {
      RTaddPropertyToAttribute(this, legacyProvider0, BackendPluginsService::provider)
    }
    val sourceOfTruth0: Long? =
        RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)
    if (sourceOfTruth0 != null) {
      RTaddPropertyToAttribute(this, sourceOfTruth0, BackendPluginsService::sourceOfTruth)
    }
    val uid0: Long? = RTfindAttribute(this, DurableEntity::uid)
    if (uid0 != null) {
      RTaddPropertyToAttribute(this, uid0, BackendPluginsService::uid)
    }
    // Each id is looked up again and unwrapped with !!, so unlike the optional links above, a
    // missing attribute here throws NullPointerException; the argument order must match the schema
    // constructor: uid, api, provider, sourceOfTruth.
    return BackendPluginsServiceGeneratedSchema(
        RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
        RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
        RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
        RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong(),
    )
  }
}
