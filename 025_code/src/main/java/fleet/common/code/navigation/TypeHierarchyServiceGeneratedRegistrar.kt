/*
 * Registers the database schema for the type hierarchy service entity and returns the factory that
 * creates its instances. It first declares the entity's supertypes. It then binds each inherited
 * property of the service interface to the attribute already defined for it on ServiceEntity or
 * DurableEntity. Finally it packs those attribute ids into a TypeHierarchyServiceGeneratedSchema.
 */
package fleet.common.code.navigation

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

public object TypeHierarchyServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(TypeHierarchyService::class)
    val apiAttr1__fleet_common_code_navigation_TypeHierarchyApi__ = RTfindAttribute(ServiceEntity<*>::api)
    // Binding is skipped when the lookup yields null, so a missing attribute leaves that property
    // unbound without failing here.
    if (apiAttr1__fleet_common_code_navigation_TypeHierarchyApi__ != null) {
      RTaddPropertyToAttribute(apiAttr1__fleet_common_code_navigation_TypeHierarchyApi__,TypeHierarchyService::api)
    }
    val providerAttr11_common_code_navigation_TypeHierarchyApi__ = RTfindAttribute(ServiceEntity<*>::provider)
    if (providerAttr11_common_code_navigation_TypeHierarchyApi__ != null) {
      RTaddPropertyToAttribute(providerAttr11_common_code_navigation_TypeHierarchyApi__,TypeHierarchyService::provider)
    }
    val sourceOfTruthAttr11_common_code_navigation_TypeHierarchyApi__ = RTfindAttribute(ServiceEntity<*>::sourceOfTruth)
    if (sourceOfTruthAttr11_common_code_navigation_TypeHierarchyApi__ != null) {
      RTaddPropertyToAttribute(sourceOfTruthAttr11_common_code_navigation_TypeHierarchyApi__,TypeHierarchyService::sourceOfTruth)
    }
    val uidAttr1_common_code_navigation_TypeHierarchyApi__ = RTfindAttribute(DurableEntity::uid)
    if (uidAttr1_common_code_navigation_TypeHierarchyApi__ != null) {
      RTaddPropertyToAttribute(uidAttr1_common_code_navigation_TypeHierarchyApi__,TypeHierarchyService::uid)
    }
    // Unlike the binding steps above, this line uses non-null assertions, so if any of the four
    // attributes is missing, a NullPointerException is thrown and registration fails. The argument
    // order uid, api, provider, sourceOfTruth matches the schema constructor.
    return TypeHierarchyServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(ServiceEntity<*>::api)!!.toLong(), RTfindAttribute(ServiceEntity<*>::provider)!!.toLong(), RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
