/*
 * Builds the database schema for HostServiceEntity and returns the factory used to create its
 * entities. It first names every superclass in the SchemaBuilder. Next, it links each property to
 * an attribute that already exists, then declares the os and servingHost attributes. Finally, it
 * looks up six attribute ids and passes them as Longs to HostServiceEntityGeneratedSchema. Any
 * lookup in that last step that still finds nothing throws a NullPointerException through the !!
 * operator.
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
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object HostServiceEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(HostServiceEntity::class)
    RTfindAttribute(HostServiceEntity<*>::servingHost)?.let {
        RTaddPropertyToAttribute(it, HostServiceEntity<*>::servingHost)
      }
    // This lookup runs before os is declared below, so it can return null, and ?.let then skips
    // the link.
    RTfindAttribute(HostServiceEntity<*>::os)?.let {
        RTaddPropertyToAttribute(it, HostServiceEntity<*>::os)
      }
    // The attribute is found through the ServiceEntity property but attached to
    // HostServiceEntity's property, so both properties resolve to the same attribute.
    RTfindAttribute(ServiceEntity<*>::api)?.let {
        RTaddPropertyToAttribute(it, HostServiceEntity<*>::api)
      }
    RTfindAttribute(ServiceEntity<*>::provider)?.let {
        RTaddPropertyToAttribute(it, HostServiceEntity<*>::provider)
      }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let {
        RTaddPropertyToAttribute(it, HostServiceEntity<*>::sourceOfTruth)
      }
    RTfindAttribute(DurableEntity::uid)?.let {
        RTaddPropertyToAttribute(it, HostServiceEntity<*>::uid)
      }
    // os is declared as optional, not a reference, not indexed and not unique.
    RTdeclareAttribute_fnNvajE(HostServiceEntity<*>::os,
                          symbol = "fleet.common.topology.HostServiceEntity/os",
                          RTSchemaConstructor(isOwner = false, backRef = false, isComponent = false, isIndexed = false, isUnique = false, isRef = false, optional = true, isRegularAttr = false))
    // servingHost has the same flags as os, except that backRef is true.
    RTdeclareAttribute_fnNvajE(HostServiceEntity<*>::servingHost,
                          symbol = "fleet.common.topology.HostServiceEntity/servingHost",
                          RTSchemaConstructor(isOwner = false, backRef = true, isComponent = false, isIndexed = false, isUnique = false, isRef = false, optional = true, isRegularAttr = false))
    // The ids must follow the constructor's order: uid, api, provider, sourceOfTruth, os,
    // servingHost. All six are Long, so a swapped pair would still compile.
    return HostServiceEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(),
        RTfindAttribute(ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(),
        RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong(), RTfindAttribute(HostServiceEntity<*>::os)!!.toLong(),
        RTfindAttribute(HostServiceEntity<*>::servingHost)!!.toLong())
  }
}
