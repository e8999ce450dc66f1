/*
 * Builds the database schema for DialogWithPromise entities. It registers the entity's supertypes,
 * then looks up each inherited attribute and links the ones it finds to the matching
 * DialogWithPromise property. Next it declares the entity's own promise attribute. Last, it
 * returns a schema object holding all seven attributes. Every step runs against the same
 * SchemaBuilder, and the supertypes are registered before any attribute lookup.
 */
package fleet.docker.frontend.components

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

object DialogWithPromiseGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, LegacyDialogEntity::class)
    RTsuperclass(this, DialogWithPromise::class)
    // This lookup runs before promise is declared further down, so a null result here only skips
    // the link and is not an error.
    val attr = RTfindAttribute(this, DialogWithPromise<*>::promise)
    if (attr != null) RTaddPropertyToAttribute(this, attr, DialogWithPromise<*>::promise)
    val attr_1 = RTfindAttribute(this, LegacyDialogEntity::defaultAction)
    // defaultAction is linked through a separate closure object instead of a DialogWithPromise
    // property reference like the other attributes.
    if (attr_1 != null) RTaddPropertyToAttribute(this, attr_1, DialogWithPromiseGeneratedRegistrarRegisterSchemaClosure4)
    val attr_2 = RTfindAttribute(this, LegacyDialogEntity::closeOn)
    if (attr_2 != null) RTaddPropertyToAttribute(this, attr_2, DialogWithPromise<*>::closeOn)
    val attr_3 = RTfindAttribute(this, LegacyDialogEntity::focusPolicy)
    if (attr_3 != null) RTaddPropertyToAttribute(this, attr_3, DialogWithPromise<*>::focusPolicy)
    val attr_4 = RTfindAttribute(this, LayoutEntity::parent)
    if (attr_4 != null) RTaddPropertyToAttribute(this, attr_4, DialogWithPromise<*>::parent)
    val attr_5 = RTfindAttribute(this, LayoutEntity::focusCounter)
    if (attr_5 != null) RTaddPropertyToAttribute(this, attr_5, DialogWithPromise<*>::focusCounter)
    val attr_6 = RTfindAttribute(this, LayoutEntity::useCounter)
    if (attr_6 != null) RTaddPropertyToAttribute(this, attr_6, DialogWithPromise<*>::useCounter)
    // Declares promise under its fully qualified name, passing the eight constructor flags exactly
    // as written.
    RTdeclareAttribute(this,
      DialogWithPromise<*>::promise,
      "fleet.docker.frontend.components.DialogWithPromise/promise",
      RTSchemaConstructor(false,
        false,
        false,
        false,
        false,
        false,
        true,
        false))
    // Each lookup is forced with !!, so if any of the seven attributes is still missing at this
    // point, it throws NullPointerException instead of returning a partial schema. The order of
    // the arguments is focusCounter, parent, useCounter, closeOn, defaultAction and promise, and
    // it must match the parameter order of the schema's constructor.
    return DialogWithPromiseGeneratedSchema(
      RTfindAttribute(this, LayoutEntity::focusCounter)!!,
      RTfindAttribute(this, LayoutEntity::parent)!!,
      RTfindAttribute(this, LayoutEntity::useCounter)!!,
      RTfindAttribute(this, LegacyDialogEntity::closeOn)!!,
      RTfindAttribute(this, LegacyDialogEntity::defaultAction)!!,
      RTfindAttribute(this, LegacyDialogEntity::focusPolicy)!!,
      RTfindAttribute(this, DialogWithPromise<*>::promise)!!)
  }
}
