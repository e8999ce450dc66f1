/*
 * Builds the database schema for keyboard-interactive dialog entities and returns a factory that
 * carries the numeric ids of all eleven attributes those entities read. Registration runs in a
 * fixed order on one SchemaBuilder. First the supertypes are recorded, then any attributes that
 * already exist are bound to this entity's properties, then the five own attributes are declared
 * under qualified names. Finally every attribute is looked up again and its id is handed to
 * KeyboardInteractiveDialogGeneratedSchema, which serves as the EntityFactory.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

/**
 * registerSchema is an extension on SchemaBuilder, so each RT call below receives the same builder
 * as this.
 */
object KeyboardInteractiveDialogGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Supertypes are recorded before the attribute steps below, whose lookups also cover
        // inherited attributes.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, LayoutEntity::class)
        RTsuperclass(this, DialogEntity::class)
        RTsuperclass(this, KeyboardInteractiveDialog::class)
        // Bind already known attributes (own or inherited) to this entity's properties
        RTfindAttribute(this, KeyboardInteractiveDialog::name)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::name)
        }
        RTfindAttribute(this, KeyboardInteractiveDialog::instruction)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::instruction)
        }
        RTfindAttribute(this, KeyboardInteractiveDialog::prompts)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::prompts)
        }
        RTfindAttribute(this, KeyboardInteractiveDialog::echo)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::echo)
        }
        RTfindAttribute(this, KeyboardInteractiveDialog::deferred)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::deferred)
        }
        // For inherited attributes the lookup goes through the declaring type's property, and the
        // binding attaches the KeyboardInteractiveDialog property to that same attribute.
        RTfindAttribute(this, DialogEntity::defaultAction)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::defaultAction)
        }
        RTfindAttribute(this, DialogEntity::closeOn)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::closeOn)
        }
        RTfindAttribute(this, DialogEntity::focusPolicy)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::focusPolicy)
        }
        RTfindAttribute(this, LayoutEntity::parent)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::parent)
        }
        RTfindAttribute(this, LayoutEntity::focusCounter)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::focusCounter)
        }
        RTfindAttribute(this, LayoutEntity::useCounter)?.let {
            RTaddPropertyToAttribute(this, it, KeyboardInteractiveDialog::useCounter)
        }
        // Own attributes are named as the qualified type name, a slash and the property name.
        // deferred, echo and prompts pass true as the seventh constructor flag, while instruction
        // and name pass all flags false.
        RTdeclareAttribute_fnNvajE(
            this,
            KeyboardInteractiveDialog::deferred,
            "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/deferred",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        RTdeclareAttribute_fnNvajE(
            this,
            KeyboardInteractiveDialog::echo,
            "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/echo",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        RTdeclareAttribute_fnNvajE(
            this,
            KeyboardInteractiveDialog::instruction,
            "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/instruction",
            RTSchemaConstructor(false, false, false, false, false, false, false, false)
        )
        RTdeclareAttribute_fnNvajE(
            this,
            KeyboardInteractiveDialog::name,
            "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/name",
            RTSchemaConstructor(false, false, false, false, false, false, false, false)
        )
        RTdeclareAttribute_fnNvajE(
            this,
            KeyboardInteractiveDialog::prompts,
            "fleet.ssh.frontend.dialog.KeyboardInteractiveDialog/prompts",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        // Ids are resolved again because the five own attributes exist only after the declarations
        // above. Each !! throws NullPointerException if an attribute, own or inherited, is still
        // missing, so registration fails instead of building a schema without that id. The
        // arguments must follow the constructor's parameter order: they are all plain Long values,
        // so the compiler would not catch a swap.
        return KeyboardInteractiveDialogGeneratedSchema(
            RTfindAttribute(this, LayoutEntity::focusCounter)!!.toLong(),
            RTfindAttribute(this, LayoutEntity::parent)!!.toLong(),
            RTfindAttribute(this, LayoutEntity::useCounter)!!.toLong(),
            RTfindAttribute(this, DialogEntity::closeOn)!!.toLong(),
            RTfindAttribute(this, DialogEntity::defaultAction)!!.toLong(),
            RTfindAttribute(this, DialogEntity::focusPolicy)!!.toLong(),
            RTfindAttribute(this, KeyboardInteractiveDialog::deferred)!!.toLong(),
            RTfindAttribute(this, KeyboardInteractiveDialog::echo)!!.toLong(),
            RTfindAttribute(this, KeyboardInteractiveDialog::instruction)!!.toLong(),
            RTfindAttribute(this, KeyboardInteractiveDialog::name)!!.toLong(),
            RTfindAttribute(this, KeyboardInteractiveDialog::prompts)!!.toLong()
        )
    }
}
