/*
 * Registers the AddAccountDialog schema with a SchemaBuilder and returns its entity factory.
 * registerSchema first declares the supertypes. It then links AddAccountDialog properties to
 * attributes looked up through DialogEntity and LayoutEntity. Finally it builds
 * AddAccountDialogGeneratedSchema from six of those attributes.
 */
package fleet.plugins.space.view

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity

object AddAccountDialogGeneratedRegistrar : SchemaRegistrar {
	override fun SchemaBuilder.registerSchema(): EntityFactory {
		// Supertypes are declared first, ending with AddAccountDialog itself, and the attribute
		// lookups follow these calls.
		RTsuperclass(this, LegacyEntity::class)
		RTsuperclass(this, ActionOwnerEntity::class)
		RTsuperclass(this, RetractableEntity::class)
		RTsuperclass(this, LegacyEntity::class)
		RTsuperclass(this, LayoutEntity::class)
		RTsuperclass(this, DialogEntity::class)
		RTsuperclass(this, AddAccountDialog::class)
		// A lookup that returns null just skips linking that property. defaultAction is linked
		// through a separate closure value rather than a direct member reference.
		RTfindAttribute(this, DialogEntity::defaultAction)?.let { attr ->
			RTaddPropertyToAttribute(this, attr, AddAccountDialogGeneratedRegistrarRegisterSchemaClosure2)
		}
		RTfindAttribute(this, DialogEntity::closeOn)?.let { attr ->
			RTaddPropertyToAttribute(this, attr, AddAccountDialog::closeOn)
		}
		RTfindAttribute(this, DialogEntity::focusPolicy)?.let { attr ->
			RTaddPropertyToAttribute(this, attr, AddAccountDialog::focusPolicy)
		}
		RTfindAttribute(this, LayoutEntity::parent)?.let { attr ->
			RTaddPropertyToAttribute(this, attr, AddAccountDialog::parent)
		}
		RTfindAttribute(this, LayoutEntity::focusCounter)?.let { attr ->
			RTaddPropertyToAttribute(this, attr, AddAccountDialog::focusCounter)
		}
		RTfindAttribute(this, LayoutEntity::useCounter)?.let { attr ->
			RTaddPropertyToAttribute(this, attr, AddAccountDialog::useCounter)
		}
		// These lookups use !!, so a missing attribute throws NullPointerException here. The
		// arguments are positional, so their order (focusCounter, parent, useCounter, closeOn,
		// defaultAction, focusPolicy) must match the schema constructor.
		return AddAccountDialogGeneratedSchema(
			RTfindAttribute(this, LayoutEntity::focusCounter)!!,
			RTfindAttribute(this, LayoutEntity::parent)!!,
			RTfindAttribute(this, LayoutEntity::useCounter)!!,
			RTfindAttribute(this, DialogEntity::closeOn)!!,
			RTfindAttribute(this, DialogEntity::defaultAction)!!,
			RTfindAttribute(this, DialogEntity::focusPolicy)!!,
		)
	}
}
