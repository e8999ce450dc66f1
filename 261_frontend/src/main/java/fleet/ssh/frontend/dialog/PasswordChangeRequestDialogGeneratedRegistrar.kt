/*
 * Registers the PasswordChangeRequestDialog entity type with a SchemaBuilder and returns a factory
 * that carries its attribute ids. The code first names the superclass chain. It then binds
 * attributes inherited from DialogEntity and LayoutEntity to the dialog's own properties and
 * declares the dialog's two own attributes. Finally it looks up all eight attributes again to
 * build PasswordChangeRequestDialogGeneratedSchema.
 */
package fleet.ssh.frontend.dialog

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
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

object PasswordChangeRequestDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are named before any attribute work, running from LegacyEntity through to
    // PasswordChangeRequestDialog itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(DialogEntity::class)
    RTsuperclass(PasswordChangeRequestDialog::class)
    // Each lookup here is nullable, and when it yields null the binding is skipped rather than
    // failing, unlike the final lookups below.
    RTfindAttribute(PasswordChangeRequestDialog::prompt)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::prompt) }
    RTfindAttribute(PasswordChangeRequestDialog::deferred)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::deferred) }
    RTfindAttribute(DialogEntity::defaultAction)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::defaultAction) }
    RTfindAttribute(DialogEntity::closeOn)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::closeOn) }
    RTfindAttribute(DialogEntity::focusPolicy)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::focusPolicy) }
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, PasswordChangeRequestDialog::useCounter) }
    // Attribute names are the fully qualified class name, a slash, then the property name; the two
    // declarations differ only in the seventh flag, true for deferred and false for prompt.
    RTdeclareAttribute(
      PasswordChangeRequestDialog::deferred,
      "fleet.ssh.frontend.dialog.PasswordChangeRequestDialog/deferred",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      PasswordChangeRequestDialog::prompt,
      "fleet.ssh.frontend.dialog.PasswordChangeRequestDialog/prompt",
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )
    // Ids are passed by position, so this order must match the schema constructor's parameters;
    // each !! throws if its attribute is missing, which is why this comes after both declarations.
    return PasswordChangeRequestDialogGeneratedSchema(
      RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),
      RTfindAttribute(LayoutEntity::parent)!!.toLong(),
      RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),
      RTfindAttribute(DialogEntity::closeOn)!!.toLong(),
      RTfindAttribute(DialogEntity::defaultAction)!!.toLong(),
      RTfindAttribute(DialogEntity::focusPolicy)!!.toLong(),
      RTfindAttribute(PasswordChangeRequestDialog::deferred)!!.toLong(),
      RTfindAttribute(PasswordChangeRequestDialog::prompt)!!.toLong()
    )
  }
}
