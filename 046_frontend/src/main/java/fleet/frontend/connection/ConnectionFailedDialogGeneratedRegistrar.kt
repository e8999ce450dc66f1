/*
 * Builds the schema entry for ConnectionFailedDialog. It first declares the entity's supertypes,
 * then links each attribute inherited from LayoutEntity and LegacyDialogEntity to the dialog's own
 * property of the same name. Finally it returns a schema object that holds those six attributes.
 * The closing lookups use !!, so registration throws if any of the six parent attributes has not
 * been registered before this runs.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.LayoutEntity

object ConnectionFailedDialogGeneratedRegistrar: SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(LegacyDialogEntity::class)
    RTsuperclass(ConnectionFailedDialog::class)
    // Each ?.let quietly skips the link when the parent attribute is not found, unlike the strict
    // lookups in the return below.
    RTfindAttribute(LegacyDialogEntity::defaultAction)?.let {
      RTaddPropertyToAttribute(it, ConnectionFailedDialog::defaultAction)
    }
    RTfindAttribute(LegacyDialogEntity::closeOn)?.let{
      RTaddPropertyToAttribute(it, ConnectionFailedDialog::closeOn)
    }
    RTfindAttribute(LegacyDialogEntity::focusPolicy)?.let{
      RTaddPropertyToAttribute(it, ConnectionFailedDialog::focusPolicy)
    }
    RTfindAttribute(LayoutEntity::parent)?.let{
      RTaddPropertyToAttribute(it, ConnectionFailedDialog::parent)
    }
    RTfindAttribute(LayoutEntity::focusCounter)?.let{
      RTaddPropertyToAttribute(it, ConnectionFailedDialog::focusCounter)
    }
    RTfindAttribute(LayoutEntity::useCounter)?.let{
      RTaddPropertyToAttribute(it, ConnectionFailedDialog::useCounter)
    }
    // Arguments are grouped by parent type, layout attributes first, and each group is sorted by
    // property name.
    return ConnectionFailedDialogGeneratedSchema(
        RTfindAttribute(LayoutEntity::focusCounter)!!,
        RTfindAttribute(LayoutEntity::parent)!!,
        RTfindAttribute(LayoutEntity::useCounter)!!,
        RTfindAttribute(LegacyDialogEntity::closeOn)!!,
        RTfindAttribute(LegacyDialogEntity::defaultAction)!!,
        RTfindAttribute(LegacyDialogEntity::focusPolicy)!!
    )
  }
}
