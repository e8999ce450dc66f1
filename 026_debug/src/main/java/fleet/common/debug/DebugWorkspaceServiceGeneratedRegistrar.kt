/*
 * Registers the DebugWorkspaceService entity type in a schema builder and returns its entity
 * factory. It declares the type's supertypes, then attaches the type's properties to attributes
 * already defined by ServiceEntity and DurableEntity. The ids of those attributes are stored in
 * the returned schema.
 */
package fleet.common.debug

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

object DebugWorkspaceServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, DebugWorkspaceService::class)
    // Each ?.let skips the binding quietly when the attribute isn't found, so a found attribute
    // also answers to the matching DebugWorkspaceService property.
    RTfindAttribute(this, ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(this, it, DebugWorkspaceService::api) }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(this, it, DebugWorkspaceService::provider) }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, DebugWorkspaceService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, DebugWorkspaceService::uid) }
    // Unlike the bindings above, these lookups use !!, so any missing attribute throws here; each
    // id is widened to Long.
    return DebugWorkspaceServiceGeneratedSchema(uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(), apiAttr = RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(), providerAttr = RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(), sourceOfTruthAttr = RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
