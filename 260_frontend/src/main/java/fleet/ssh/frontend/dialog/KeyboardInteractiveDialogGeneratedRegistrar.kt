/*
 * Registers the KeyboardInteractiveDialog entity type with a SchemaBuilder and returns an
 * EntityFactory built from its attribute ids. The superclass chain is recorded first. Each
 * inherited or own property is then bound to an attribute id when a lookup finds one. Next the
 * five attributes the dialog owns are declared, and last all eleven ids are resolved into
 * KeyboardInteractiveDialogGeneratedSchema. Every call mutates the same builder receiver, so these
 * steps rely on this order.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

object KeyboardInteractiveDialogGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Reused for every attribute lookup; a null result means the builder has no attribute for
        // that property yet, and the binding step for it is skipped.
        var integer: Int?
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, LayoutEntity::class)
        RTsuperclass(this, LegacyDialogEntity::class)
        RTsuperclass(this, KeyboardInteractiveDialog::class)
        // The five own attributes are declared only further down this method, so their lookups
        // here can return null; the null check then skips binding instead of failing.
        integer = RTfindAttribute(this, KeyboardInteractiveDialog::name)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::name)
        }
        integer = RTfindAttribute(this, KeyboardInteractiveDialog::instruction)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::instruction)
        }
        integer = RTfindAttribute(this, KeyboardInteractiveDialog::prompts)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::prompts)
        }
        integer = RTfindAttribute(this, KeyboardInteractiveDialog::echo)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::echo)
        }
        integer = RTfindAttribute(this, KeyboardInteractiveDialog::deferred)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::deferred)
        }
        // Inherited attributes are found through the ancestor's property; defaultAction is also
        // bound through the LegacyDialogEntity property rather than a KeyboardInteractiveDialog
        // one.
        integer = RTfindAttribute(this, LegacyDialogEntity::defaultAction)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, LegacyDialogEntity::defaultAction)
        }
        // Here the ancestor's attribute id is bound to the KeyboardInteractiveDialog property, so
        // the subclass property shares the id found for LegacyDialogEntity; the same holds for
        // focusPolicy and the three LayoutEntity properties below.
        integer = RTfindAttribute(this, LegacyDialogEntity::closeOn)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::closeOn)
        }
        integer = RTfindAttribute(this, LegacyDialogEntity::focusPolicy)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::focusPolicy)
        }
        integer = RTfindAttribute(this, LayoutEntity::parent)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::parent)
        }
        integer = RTfindAttribute(this, LayoutEntity::focusCounter)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::focusCounter)
        }
        integer = RTfindAttribute(this, LayoutEntity::useCounter)
        if (integer != null) {
            RTaddPropertyToAttribute(this, integer, KeyboardInteractiveDialog::useCounter)
        }
        // Each own attribute is declared under the name package.Class/property; the flag lists
        // differ only in the seventh position, which is true for deferred, echo and prompts and
        // false for instruction and name.
        RTdeclareAttribute_fnNvajE(this, KeyboardInteractiveDialog::deferred, "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/deferred", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(this, KeyboardInteractiveDialog::echo, "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/echo", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(this, KeyboardInteractiveDialog::instruction, "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/instruction", RTSchemaConstructor(false, false, false, false, false, false, false, false))
        RTdeclareAttribute_fnNvajE(this, KeyboardInteractiveDialog::name, "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/name", RTSchemaConstructor(false, false, false, false, false, false, false, false))
        RTdeclareAttribute_fnNvajE(this, KeyboardInteractiveDialog::prompts, "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/prompts", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // The eleven ids are passed positionally, ancestors first and alphabetical within each
        // type, so reordering them changes which id each schema parameter receives; the non-null
        // assertions throw if any attribute is still unknown, so the declarations above must run
        // before this.
        return KeyboardInteractiveDialogGeneratedSchema(
            RTfindAttribute(this, LayoutEntity::focusCounter)!!,
            RTfindAttribute(this, LayoutEntity::parent)!!,
            RTfindAttribute(this, LayoutEntity::useCounter)!!,
            RTfindAttribute(this, LegacyDialogEntity::closeOn)!!,
            RTfindAttribute(this, LegacyDialogEntity::defaultAction)!!,
            RTfindAttribute(this, LegacyDialogEntity::focusPolicy)!!,
            RTfindAttribute(this, KeyboardInteractiveDialog::deferred)!!,
            RTfindAttribute(this, KeyboardInteractiveDialog::echo)!!,
            RTfindAttribute(this, KeyboardInteractiveDialog::instruction)!!,
            RTfindAttribute(this, KeyboardInteractiveDialog::name)!!,
            RTfindAttribute(this, KeyboardInteractiveDialog::prompts)!!
        )
    }
}
