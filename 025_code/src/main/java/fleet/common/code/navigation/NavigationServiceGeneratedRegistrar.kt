/*
 * Registers the navigation service entity type with a schema builder. It first declares the
 * supertypes, then binds the inherited attributes to the NavigationService properties. Finally it
 * collects the four attribute ids into the schema object that creates entity instances, and
 * registration fails if any of those final lookups finds nothing.
 */
package fleet.common.code.navigation

object NavigationServiceGeneratedRegistrar : com.jetbrains.rhizomedb.impl.SchemaRegistrar {
  override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(): com.jetbrains.rhizomedb.impl.EntityFactory {
    // Supertypes are declared before the attribute lookups that follow on the same builder.
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.kernel.DurableEntity::class)
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.kernel.SharedEntity::class)
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.kernel.ResolvableApiEntity::class)
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.common.topology.ServiceEntity::class)
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.common.code.navigation.NavigationService::class)
    // Inherited attributes are also bound to this entity's own properties.
    com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::api)?.let{
      // Each binding is skipped when the lookup returns null, so a missing attribute is ignored at
      // this stage.
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.code.navigation.NavigationService::api)
    }
    com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::provider)?.let{
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.code.navigation.NavigationService::provider)
    }
    com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::sourceOfTruth)?.let{
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.code.navigation.NavigationService::sourceOfTruth)
    }
    com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.kernel.DurableEntity::uid)?.let{
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, it, fleet.common.code.navigation.NavigationService::uid)
    }
    // Unlike the bindings above, these lookups use !!, so any of the four attributes not found
    // throws NullPointerException. Each id is widened to Long, the type the schema stores.
    return NavigationServiceGeneratedSchema(uidAttr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.kernel.DurableEntity::uid)!!.toLong(), apiAttr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::api)!!.toLong(), providerAttr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::provider)!!.toLong(), sourceOfTruthAttr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.common.topology.ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
