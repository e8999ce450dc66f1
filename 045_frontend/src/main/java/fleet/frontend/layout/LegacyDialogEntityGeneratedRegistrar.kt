/*
 * Registers the LegacyDialogEntity schema with a SchemaBuilder and returns the factory that holds
 * its attribute handles. It first names the supertypes and then binds each entity property to an
 * attribute found under that property. Next it declares the three attributes the entity
 * introduces. Finally it looks up all six attributes to build LegacyDialogEntityGeneratedSchema.
 * Those final lookups use !!, so they depend on the earlier steps having made every attribute
 * findable.
 */
package fleet.frontend.layout

object LegacyDialogEntityGeneratedRegistrar : com.jetbrains.rhizomedb.impl.SchemaRegistrar {
  override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.`registerSchema`(): com.jetbrains.rhizomedb.impl.EntityFactory {
    // Five supertypes are registered, ending with LegacyDialogEntity itself, before any attribute
    // is looked up.
    com.jetbrains.rhizomedb.impl.RTsuperclass(
      this,
      fleet.frontend.layout.ActionOwnerEntity::class,
    )
    com.jetbrains.rhizomedb.impl.RTsuperclass(
      this,
      com.jetbrains.rhizomedb.RetractableEntity::class,
    )

    com.jetbrains.rhizomedb.impl.RTsuperclass(
      this,
      com.jetbrains.rhizomedb.LegacyEntity::class,
    )

    com.jetbrains.rhizomedb.impl.RTsuperclass(
      this,
      fleet.frontend.layout.LayoutEntity::class,
    )
    com.jetbrains.rhizomedb.impl.RTsuperclass(
      this,
      fleet.frontend.layout.LegacyDialogEntity::class,
    )

    // Each find-then-add block binds the property reference only when an attribute is found, and
    // when none is found the let body is skipped.
    com.jetbrains.rhizomedb.impl.RTfindAttribute(
      this,
      fleet.frontend.layout.LegacyDialogEntity::defaultAction,
    )?.let {
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(
        this,
        it,
        fleet.frontend.layout.LegacyDialogEntity::defaultAction,
      )
    }

    com.jetbrains.rhizomedb.impl.RTfindAttribute(
      this,
      fleet.frontend.layout.LegacyDialogEntity::closeOn,
    )?.let {
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(
        this,
        it,
        fleet.frontend.layout.LegacyDialogEntity::closeOn,
      )
    }

    com.jetbrains.rhizomedb.impl.RTfindAttribute(
      this,
      fleet.frontend.layout.LegacyDialogEntity::focusPolicy,
    )?.let {
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(
        this,
        it,
        fleet.frontend.layout.LegacyDialogEntity::focusPolicy,
      )
    }

    // The attribute is found through the LayoutEntity property but bound under the
    // LegacyDialogEntity property, so both references name the same attribute. focusCounter and
    // useCounter below follow the same pattern.
    com.jetbrains.rhizomedb.impl.RTfindAttribute(
      this,
      fleet.frontend.layout.LayoutEntity::parent,
    )?.let {
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(
        this,
        it,
        fleet.frontend.layout.LegacyDialogEntity::parent,
      )
    }

    com.jetbrains.rhizomedb.impl.RTfindAttribute(
      this,
      fleet.frontend.layout.LayoutEntity::focusCounter,
    )?.let {
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(
        this,
        it,
        fleet.frontend.layout.LegacyDialogEntity::focusCounter,
      )
    }

    com.jetbrains.rhizomedb.impl.RTfindAttribute(
      this,
      fleet.frontend.layout.LayoutEntity::useCounter,
    )?.let {
      com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(
        this,
        it,
        fleet.frontend.layout.LegacyDialogEntity::useCounter,
      )
    }

    // The string is the attribute's qualified name, formed by joining the interface name and the
    // property with a slash. closeOn and focusPolicy pass the same flag pattern, while
    // defaultAction passes all false.
    com.jetbrains.rhizomedb.impl.RTdeclareAttribute<fleet.util.EnumSet<fleet.frontend.layout.CloseOn>>(
      this,
      fleet.frontend.layout.LegacyDialogEntity::closeOn,
      "fleet.frontend.layout.LegacyDialogEntity/closeOn",
      com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )

    com.jetbrains.rhizomedb.impl.RTdeclareAttribute<(suspend elnovia.model.ActionContext.() -> fleet.frontend.layout.ConfirmDialogCommand)?>(
      this,
      fleet.frontend.layout.LegacyDialogEntity::defaultAction,
      "fleet.frontend.layout.LegacyDialogEntity/defaultAction",
      com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )

    com.jetbrains.rhizomedb.impl.RTdeclareAttribute<fleet.compose.foundation.layout.DialogFocusPolicy>(
      this,
      fleet.frontend.layout.LegacyDialogEntity::focusPolicy,
      "fleet.frontend.layout.LegacyDialogEntity/focusPolicy",
      com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )


    // Arguments are positional and follow the schema constructor's order of focusCounter, parent,
    // useCounter, closeOn, defaultAction and focusPolicy. Reordering them would hand the impl's
    // getters and setters the wrong attribute handles.
    return fleet.frontend.layout.LegacyDialogEntityGeneratedSchema(
      com.jetbrains.rhizomedb.impl.RTfindAttribute(
        this,
        fleet.frontend.layout.LayoutEntity::focusCounter,
      )!!,
      com.jetbrains.rhizomedb.impl.RTfindAttribute(
        this,
        fleet.frontend.layout.LayoutEntity::parent,
      )!!,
      com.jetbrains.rhizomedb.impl.RTfindAttribute(
        this,
        fleet.frontend.layout.LayoutEntity::useCounter,
      )!!,
      com.jetbrains.rhizomedb.impl.RTfindAttribute(
        this,
        fleet.frontend.layout.LegacyDialogEntity::closeOn,
      )!!,
      com.jetbrains.rhizomedb.impl.RTfindAttribute(
        this,
        fleet.frontend.layout.LegacyDialogEntity::defaultAction,
      )!!,
      com.jetbrains.rhizomedb.impl.RTfindAttribute(
        this,
        fleet.frontend.layout.LegacyDialogEntity::focusPolicy,
      )!!,
    )
  }
}
