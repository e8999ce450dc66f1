/*
 * Registers the database schema for UnresolvedSymbolDialogEntity on the builder it runs against.
 * It first records the entity's supertypes, then ties attributes the builder already knows to this
 * entity's own properties, and then declares the entity's own label and uri attributes. Last, it
 * reads back the ids of all eight attributes and hands them to
 * UnresolvedSymbolDialogEntityGeneratedSchema, which acts as the factory for instances. The steps
 * share only the builder, and the final lookups depend on every earlier registration having
 * succeeded.
 */
package fleet.frontend.code.documentation

/**
 * Stateless singleton; all of its work happens in registerSchema, with the SchemaBuilder as
 * receiver, so each call below passes the builder as this.
 */
public object UnresolvedSymbolDialogEntityGeneratedRegistrar : com.jetbrains.rhizomedb.impl.SchemaRegistrar {
  override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(): com.jetbrains.rhizomedb.impl.EntityFactory {
    // One supertype is recorded per call, against the same builder, ending with
    // UnresolvedSymbolDialogEntity itself.
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.frontend.layout.ActionOwnerEntity::class)
    
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, com.jetbrains.rhizomedb.RetractableEntity::class)
    
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, com.jetbrains.rhizomedb.LegacyEntity::class)
    
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.frontend.layout.LayoutEntity::class)
    
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.frontend.layout.DialogEntity::class)
    
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::class)
    
    // Bind already known attributes to this entity's own properties
    run {
      // If the builder has no attribute for uri yet, the lookup yields null and the binding is
      // skipped rather than failing; label below follows the same rule.
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::uri)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::uri)
    }
    
    run {
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::label)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::label)
    }
    
    run {
      // Inherited attributes are looked up through the declaring supertype's property, with
      // DialogEntity star-projected because it is generic, and attached to this entity's
      // same-named property.
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.DialogEntity<*>::defaultAction)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::defaultAction)
    }
    
    run {
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.DialogEntity<*>::closeOn)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::closeOn)
    }
    
    run {
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.DialogEntity<*>::focusPolicy)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::focusPolicy)
    }
    
    run {
      // The LayoutEntity attributes parent, focusCounter and useCounter follow the same
      // find-then-attach pattern, each skipped on null.
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::parent)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::parent)
    }
    
    run {
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::focusCounter)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::focusCounter)
    }
    
    run {
      val attr = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::useCounter)
      if (attr != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, attr, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::useCounter)
    }
    
    run {
      // label is declared single-valued (isMany = false), not unique, indexed, and without
      // references or cascades; its name string is the entity's qualified type name, a slash, and
      // the property name.
      com.jetbrains.rhizomedb.impl.RTdeclareAttribute(this, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::label, "fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity/label", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(isMany = false, isUnique = false, hasBackRefs = false, hasCascadeDeletes = false, hasMixedSemantic = false, hasOrderedRefs = false, isIndexed = true, hasUniqueValueSemantic = false))
    }
    
    run {
      // uri uses exactly the same flags as label, so both can be found through an index, and
      // neither is unique.
      com.jetbrains.rhizomedb.impl.RTdeclareAttribute(this, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::uri, "fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity/uri", com.jetbrains.rhizomedb.impl.RTSchemaConstructor(isMany = false, isUnique = false, hasBackRefs = false, hasCascadeDeletes = false, hasMixedSemantic = false, hasOrderedRefs = false, isIndexed = true, hasUniqueValueSemantic = false))
    }
    
    // All eight ids are looked up again after the declarations; if any is missing, !! throws
    // NullPointerException and registration aborts instead of building an incomplete schema. The
    // argument order must match the constructor: focusCounter, parent, useCounter, closeOn,
    // defaultAction, focusPolicy, label, uri.
    return UnresolvedSymbolDialogEntityGeneratedSchema(com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::focusCounter)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::parent)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::useCounter)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.DialogEntity<*>::closeOn)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.DialogEntity<*>::defaultAction)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.layout.DialogEntity<*>::focusPolicy)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::label)!!.toLong(), com.jetbrains.rhizomedb.impl.RTfindAttribute(this, fleet.frontend.code.documentation.UnresolvedSymbolDialogEntity::uri)!!.toLong())
  }
}
