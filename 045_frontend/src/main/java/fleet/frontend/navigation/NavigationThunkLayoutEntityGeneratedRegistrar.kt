/*
 * Builds the database schema for NavigationThunkLayoutEntity. The registrar records the type's
 * supertypes and links each inherited or own property to an attribute id. It then declares the
 * three attributes the type adds, resolves all eleven ids and passes them to
 * NavigationThunkLayoutEntityGeneratedSchema, which acts as the entity factory. The order of steps
 * matters: the supertypes come first, and the type's own attributes must be declared before the
 * final non-null lookups.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity

public object NavigationThunkLayoutEntityGeneratedRegistrar : com.jetbrains.rhizomedb.impl.SchemaRegistrar {
  public override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(): com.jetbrains.rhizomedb.impl.EntityFactory {
    // Supertypes are registered first, ending with the type itself, so the attribute lookups below
    // run with the full ancestry in place.
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, TabEntity::class)
    RTsuperclass(this, NavigationThunkLayoutEntity::class)
    // Each find-then-attach pair links a property to an existing attribute id, and a null lookup
    // skips the link without failing. For params, priority and completable this lookup runs before
    // their declaration further down, so here it may yield null.
    val paramsAttr_attr: Long? = RTfindAttribute(this, NavigationThunkLayoutEntity::params)
    if (paramsAttr_attr != null) {
      RTaddPropertyToAttribute(this, paramsAttr_attr, NavigationThunkLayoutEntity::params)
    }
    val priorityAttr_attr: Long? = RTfindAttribute(this, NavigationThunkLayoutEntity::priority)
    if (priorityAttr_attr != null) {
      RTaddPropertyToAttribute(this, priorityAttr_attr, NavigationThunkLayoutEntity::priority)
    }
    val completableAttr_attr: Long? = RTfindAttribute(this, NavigationThunkLayoutEntity::completable)
    if (completableAttr_attr != null) {
      RTaddPropertyToAttribute(this, completableAttr_attr, NavigationThunkLayoutEntity::completable)
    }
    // For inherited members the id is looked up through the parent's property, such as
    // TabEntity::displayName, but attached to this type's property. Both property references then
    // resolve to the same attribute.
    val displayNameAttr_attr: Long? = RTfindAttribute(this, TabEntity::displayName)
    if (displayNameAttr_attr != null) {
      RTaddPropertyToAttribute(this, displayNameAttr_attr, NavigationThunkLayoutEntity::displayName)
    }
    val iconAttr_attr: Long? = RTfindAttribute(this, TabEntity::icon)
    if (iconAttr_attr != null) {
      RTaddPropertyToAttribute(this, iconAttr_attr, NavigationThunkLayoutEntity::icon)
    }
    val closingPolicyAttr_attr: Long? = RTfindAttribute(this, TabEntity::closingPolicy)
    if (closingPolicyAttr_attr != null) {
      RTaddPropertyToAttribute(this, closingPolicyAttr_attr, NavigationThunkLayoutEntity::closingPolicy)
    }
    val headerFocusedAttr_attr: Long? = RTfindAttribute(this, TabEntity::headerFocused)
    if (headerFocusedAttr_attr != null) {
      RTaddPropertyToAttribute(this, headerFocusedAttr_attr, NavigationThunkLayoutEntity::headerFocused)
    }
    val isDraggingAttr_attr: Long? = RTfindAttribute(this, TabEntity::isDragging)
    if (isDraggingAttr_attr != null) {
      RTaddPropertyToAttribute(this, isDraggingAttr_attr, NavigationThunkLayoutEntity::isDragging)
    }
    // The same pattern applies to the LayoutEntity members parent, focusCounter and useCounter.
    val parentAttr_attr: Long? = RTfindAttribute(this, LayoutEntity::parent)
    if (parentAttr_attr != null) {
      RTaddPropertyToAttribute(this, parentAttr_attr, NavigationThunkLayoutEntity::parent)
    }
    val focusCounterAttr_attr: Long? = RTfindAttribute(this, LayoutEntity::focusCounter)
    if (focusCounterAttr_attr != null) {
      RTaddPropertyToAttribute(this, focusCounterAttr_attr, NavigationThunkLayoutEntity::focusCounter)
    }
    val useCounterAttr_attr: Long? = RTfindAttribute(this, LayoutEntity::useCounter)
    if (useCounterAttr_attr != null) {
      RTaddPropertyToAttribute(this, useCounterAttr_attr, NavigationThunkLayoutEntity::useCounter)
    }
    // The three attributes this type adds are declared under qualified names of the form
    // type/property, all with the same flag set. This must happen before the non-null lookups
    // below.
    RTdeclareAttribute_fnNvajE(this, NavigationThunkLayoutEntity::completable, "fleet.frontend.navigation.NavigationThunkLayoutEntity/completable", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, NavigationThunkLayoutEntity::params, "fleet.frontend.navigation.NavigationThunkLayoutEntity/params", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, NavigationThunkLayoutEntity::priority, "fleet.frontend.navigation.NavigationThunkLayoutEntity/priority", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // From here every id is required. The !! throws NullPointerException if any attribute,
    // inherited or own, is still missing, so registration fails instead of producing a partial
    // schema.
    val focusCounterAttr: Long = RTfindAttribute(this, LayoutEntity::focusCounter)!!.toLong()
    val parentAttr: Long = RTfindAttribute(this, LayoutEntity::parent)!!.toLong()
    val useCounterAttr: Long = RTfindAttribute(this, LayoutEntity::useCounter)!!.toLong()
    val closingPolicyAttr: Long = RTfindAttribute(this, TabEntity::closingPolicy)!!.toLong()
    val displayNameAttr: Long = RTfindAttribute(this, TabEntity::displayName)!!.toLong()
    val headerFocusedAttr: Long = RTfindAttribute(this, TabEntity::headerFocused)!!.toLong()
    val iconAttr: Long = RTfindAttribute(this, TabEntity::icon)!!.toLong()
    val isDraggingAttr: Long = RTfindAttribute(this, TabEntity::isDragging)!!.toLong()
    val completableAttr: Long = RTfindAttribute(this, NavigationThunkLayoutEntity::completable)!!.toLong()
    val paramsAttr: Long = RTfindAttribute(this, NavigationThunkLayoutEntity::params)!!.toLong()
    val priorityAttr: Long = RTfindAttribute(this, NavigationThunkLayoutEntity::priority)!!.toLong()
    // Argument order must match the NavigationThunkLayoutEntityGeneratedSchema constructor
    // exactly. All eleven values are Long, so a swap would still compile but bind ids to the wrong
    // fields.
    return NavigationThunkLayoutEntityGeneratedSchema(focusCounterAttr, parentAttr, useCounterAttr, closingPolicyAttr, displayNameAttr, headerFocusedAttr, iconAttr, isDraggingAttr, completableAttr, paramsAttr, priorityAttr)
  }
}
