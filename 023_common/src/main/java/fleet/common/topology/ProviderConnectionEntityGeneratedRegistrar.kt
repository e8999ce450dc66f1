/*
 * Registers the ProviderConnectionEntity schema with a SchemaBuilder and returns the factory that
 * builds its entities. The steps run in order: declare the supertypes, bind interface properties
 * to attributes that already exist, declare the route and socketId attributes, and pack the three
 * attribute ids into a ProviderConnectionEntityGeneratedSchema. The generated Impl reads that
 * schema on every property access.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

internal object ProviderConnectionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ProviderConnectionEntity::class)
    // RTfindAttribute gives null when the attribute is not yet declared, and ?.also then skips the
    // binding. The uid property reuses DurableEntity's attribute rather than declaring one here.
    RTfindAttribute(this, ProviderConnectionEntity::route)?.also { RTaddPropertyToAttribute(this,
        it, ProviderConnectionEntity::route) }
    RTfindAttribute(this, ProviderConnectionEntity::socketId)?.also { RTaddPropertyToAttribute(this,
        it, ProviderConnectionEntity::socketId) }
    RTfindAttribute(this, DurableEntity::uid)?.also { RTaddPropertyToAttribute(this, it, ProviderConnectionEntity::uid) }
    // route is indexed, not unique, so several connection entities may hold one route.
    RTdeclareAttribute_fnNvajE(this, ProviderConnectionEntity::route,
        "fleet.common.topology.ProviderConnectionEntity/route",
        RTSchemaConstructor(isRef=false, isMany=false, indexed=true, isIdentity=false, isComponent=false, isMapKey=false, isUnique=true, isToOneFunctional=false))
    // socketId is declared as an identity attribute and as unique, but not indexed.
    RTdeclareAttribute_fnNvajE(this, ProviderConnectionEntity::socketId,
        "fleet.common.topology.ProviderConnectionEntity/socketId",
        RTSchemaConstructor(isRef=false, isMany=false, indexed=false, isIdentity=true, isComponent=false, isMapKey=false, isUnique=true, isToOneFunctional=false))
    // The !! lookups expect all three attributes to exist by this point. A missing uid attribute
    // from DurableEntity would throw NullPointerException here.
    return ProviderConnectionEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
        RTfindAttribute(this, ProviderConnectionEntity::route)!!.toLong(),
        RTfindAttribute(this, ProviderConnectionEntity::socketId)!!.toLong())
  }
}
