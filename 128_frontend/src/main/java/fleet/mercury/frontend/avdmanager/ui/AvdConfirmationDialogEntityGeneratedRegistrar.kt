/*
 * Builds the database schema for AvdConfirmationDialogEntity inside a SchemaBuilder and returns a
 * factory for its instances. The builder first registers the entity's supertypes. It then binds
 * the entity's properties to any attributes it can already find and declares the entity's own
 * three attributes. Finally it collects all nine attribute ids into an
 * AvdConfirmationDialogEntityGeneratedSchema, which keeps them as Long fields and creates entity
 * objects by id.
 */
package fleet.mercury.frontend.avdmanager.ui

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
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

object AvdConfirmationDialogEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Registers each supertype in turn, ending with AvdConfirmationDialogEntity itself;
    // LegacyEntity is passed twice, at the start and again after RetractableEntity.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(DialogEntity::class)
    RTsuperclass(AvdConfirmationDialogEntity::class)

    // Each lookup that finds an attribute ties this entity's property to it, so the inherited
    // dialog and layout attributes are also read through AvdConfirmationDialogEntity's own
    // properties; a null lookup is skipped without error.
    RTfindAttribute(AvdConfirmationDialogEntity::onResult)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::onResult) }
    RTfindAttribute(AvdConfirmationDialogEntity::title)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::title) }
    RTfindAttribute(AvdConfirmationDialogEntity::message)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::message) }
    RTfindAttribute(DialogEntity::defaultAction)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::defaultAction) }
    RTfindAttribute(DialogEntity::closeOn)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::closeOn) }
    RTfindAttribute(DialogEntity::focusPolicy)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::focusPolicy) }
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, AvdConfirmationDialogEntity::useCounter) }

    // Each of the three own attributes is required and is not marked cardinality-one, indexed,
    // unique, volatile, component, primary or cascading; its name string is the class path, then
    // "/", then the property name.
    RTdeclareAttribute(
      AvdConfirmationDialogEntity::message,
      "fleet.mercury.frontend.avdmanager.ui.AvdConfirmationDialogEntity/message",
      RTSchemaConstructor(
        isCascadingDelete = false,
        isComponent = false,
        isIndexed = false,
        isUnique = false,
        isVolatile = false,
        isCardinalityOne = false,
        isRequired = true,
        isPrimary = false
      )
    )
    RTdeclareAttribute(
      AvdConfirmationDialogEntity::onResult,
      "fleet.mercury.frontend.avdmanager.ui.AvdConfirmationDialogEntity/onResult",
      RTSchemaConstructor(
        isCascadingDelete = false,
        isComponent = false,
        isIndexed = false,
        isUnique = false,
        isVolatile = false,
        isCardinalityOne = false,
        isRequired = true,
        isPrimary = false
      )
    )
    RTdeclareAttribute(
      AvdConfirmationDialogEntity::title,
      "fleet.mercury.frontend.avdmanager.ui.AvdConfirmationDialogEntity/title",
      RTSchemaConstructor(
        isCascadingDelete = false,
        isComponent = false,
        isIndexed = false,
        isUnique = false,
        isVolatile = false,
        isCardinalityOne = false,
        isRequired = true,
        isPrimary = false
      )
    )
    // Every lookup here uses !!, so registration throws NullPointerException if any of the nine
    // attributes, inherited ones included, has not been declared in this builder by this point;
    // each id is converted to Long for the schema.
    return AvdConfirmationDialogEntityGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(),
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),
      closeOnAttr = RTfindAttribute(DialogEntity::closeOn)!!.toLong(),
      defaultActionAttr = RTfindAttribute(DialogEntity::defaultAction)!!.toLong(),
      focusPolicyAttr = RTfindAttribute(DialogEntity::focusPolicy)!!.toLong(),
      messageAttr = RTfindAttribute(AvdConfirmationDialogEntity::message)!!.toLong(),
      onResultAttr = RTfindAttribute(AvdConfirmationDialogEntity::onResult)!!.toLong(),
      titleAttr = RTfindAttribute(AvdConfirmationDialogEntity::title)!!.toLong()
    )
  }
}
