/*
 * Builds the database schema for the open-smart-mode dialog entity. It records the entity's
 * supertypes with the builder, then binds the entity's inherited and own properties to attributes
 * the builder already knows. It declares the entity's two own attributes under fully qualified
 * identifiers. Last, it wraps all eight attributes in the generated schema object, which
 * registerSchema returns as the entity factory.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity

object OpenSmartModeDialogEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each supertype is recorded with the builder, ending with the entity's own class.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(DialogEntity::class)
    RTsuperclass(OpenSmartModeDialogEntity::class)

    // A lookup can return null, and the binding is then skipped. fileAddress and deferred are
    // looked up here before they are declared further down, so these two lookups may find nothing
    // yet.
    val findAttribute0 = RTfindAttribute(OpenSmartModeDialogEntity::fileAddress)
    if(findAttribute0 != null) {
      RTaddPropertyToAttribute(findAttribute0, OpenSmartModeDialogEntity::fileAddress)
    }
    val findAttribute1 = RTfindAttribute(OpenSmartModeDialogEntity::deferred)
    if(findAttribute1 != null) {
      RTaddPropertyToAttribute(findAttribute1, OpenSmartModeDialogEntity::deferred)
    }

    // defaultAction is bound through a separate closure object, unlike the other inherited
    // attributes, which use a property reference of this entity.
    val findAttribute2 = RTfindAttribute(DialogEntity::defaultAction)
    if(findAttribute2 != null) {
      RTaddPropertyToAttribute(findAttribute2, OpenSmartModeDialogEntityGeneratedRegistrarRegisterSchemaClosure6)
    }
    val findAttribute3 = RTfindAttribute(DialogEntity::closeOn)
    if(findAttribute3 != null) {
      RTaddPropertyToAttribute(findAttribute3, OpenSmartModeDialogEntity::closeOn)
    }
    val findAttribute4 = RTfindAttribute(DialogEntity::focusPolicy)
    if(findAttribute4 != null) {
      RTaddPropertyToAttribute(findAttribute4, OpenSmartModeDialogEntity::focusPolicy)
    }

    // Attributes inherited from LayoutEntity are bound to this entity's properties of the same
    // name.
    val findAttribute5 = RTfindAttribute(LayoutEntity::parent)
    if(findAttribute5 != null) {
      RTaddPropertyToAttribute(findAttribute5, OpenSmartModeDialogEntity::parent)
    }
    val findAttribute6 = RTfindAttribute(LayoutEntity::focusCounter)
    if(findAttribute6 != null) {
      RTaddPropertyToAttribute(findAttribute6, OpenSmartModeDialogEntity::focusCounter)
    }
    val findAttribute7 = RTfindAttribute(LayoutEntity::useCounter)
    if(findAttribute7 != null) {
      RTaddPropertyToAttribute(findAttribute7, OpenSmartModeDialogEntity::useCounter)
    }

    // Both own attributes are declared with the same flag set. Each identifier is the entity's
    // fully qualified class name, a slash and the property name.
    RTdeclareAttribute(OpenSmartModeDialogEntity::deferred, "fleet.plugins.smartMode.frontend.OpenSmartModeDialogEntity/deferred", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(OpenSmartModeDialogEntity::fileAddress, "fleet.plugins.smartMode.frontend.OpenSmartModeDialogEntity/fileAddress", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every attribute is looked up again and asserted non-null, so registration throws
    // NullPointerException if any of the eight is still missing here. The arguments are
    // positional, and their order must match the schema class's constructor.
    return OpenSmartModeDialogEntityGeneratedSchema(RTfindAttribute(LayoutEntity::focusCounter)!!, RTfindAttribute(LayoutEntity::parent)!!, RTfindAttribute(LayoutEntity::useCounter)!!, RTfindAttribute(DialogEntity::closeOn)!!, RTfindAttribute(DialogEntity::defaultAction)!!, RTfindAttribute(DialogEntity::focusPolicy)!!, RTfindAttribute(OpenSmartModeDialogEntity::deferred)!!, RTfindAttribute(OpenSmartModeDialogEntity::fileAddress)!!)
  }
}
