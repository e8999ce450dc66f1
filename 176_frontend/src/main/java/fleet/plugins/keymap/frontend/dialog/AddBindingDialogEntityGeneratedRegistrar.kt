/*
 * Builds the database schema entry for AddBindingDialogEntity inside a SchemaBuilder and returns
 * the factory that later code uses for that entity. Registration runs in a fixed order. First the
 * entity's supertypes are recorded. Then its properties are bound to attributes the builder
 * already knows, and its own three attributes are declared. Last, the attribute handles are
 * collected into a generated schema object.
 */
package fleet.plugins.keymap.frontend.dialog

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
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

/**
 * As a SchemaRegistrar object, it is called with a builder as receiver, so every schema call below
 * acts on that builder.
 */
public object AddBindingDialogEntityGeneratedRegistrar : SchemaRegistrar {
	override fun SchemaBuilder.registerSchema(): EntityFactory {
		val schema = this
		// Records each supertype of AddBindingDialogEntity, ending with the entity class itself.
		schema.RTsuperclass(ActionOwnerEntity::class)
		schema.RTsuperclass(RetractableEntity::class)
		schema.RTsuperclass(LegacyEntity::class)
		schema.RTsuperclass(LayoutEntity::class)
		schema.RTsuperclass(LegacyDialogEntity::class)
		schema.RTsuperclass(AddBindingDialogEntity::class)
		// When a lookup finds an attribute, this entity's property is bound to it; a null result
		// skips the binding without error. For inherited properties, the lookup goes through the
		// supertype's property and the binding is made to AddBindingDialogEntity's own property.
		schema.RTfindAttribute(AddBindingDialogEntity::keymapChanger)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::keymapChanger) }
		schema.RTfindAttribute(AddBindingDialogEntity::trigger)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::trigger) }
		schema.RTfindAttribute(AddBindingDialogEntity::documentRetainer)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::documentRetainer) }
		schema.RTfindAttribute(LegacyDialogEntity::defaultAction)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::defaultAction) }
		schema.RTfindAttribute(LegacyDialogEntity::closeOn)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::closeOn) }
		schema.RTfindAttribute(LegacyDialogEntity::focusPolicy)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::focusPolicy) }
		schema.RTfindAttribute(LayoutEntity::parent)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::parent) }
		schema.RTfindAttribute(LayoutEntity::focusCounter)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::focusCounter) }
		schema.RTfindAttribute(LayoutEntity::useCounter)?.let { schema.RTaddPropertyToAttribute(it, AddBindingDialogEntity::useCounter) }
		// Declares the three attributes the entity owns under fully qualified names;
		// documentRetainer's flags differ from the other two in the second and sixth positions.
		schema.RTdeclareAttribute(AddBindingDialogEntity::documentRetainer, "fleet.plugins.keymap.frontend.dialog.AddBindingDialogEntity/documentRetainer", schema = RTSchemaConstructor(false, true, false, false, false, true, true, false))
		schema.RTdeclareAttribute(AddBindingDialogEntity::keymapChanger, "fleet.plugins.keymap.frontend.dialog.AddBindingDialogEntity/keymapChanger", schema = RTSchemaConstructor(false, false, false, false, false, false, true, false))
		schema.RTdeclareAttribute(AddBindingDialogEntity::trigger, "fleet.plugins.keymap.frontend.dialog.AddBindingDialogEntity/trigger", schema = RTSchemaConstructor(false, false, false, false, false, false, true, false))
		// Each lookup here ends in !!, so registration throws if any of the nine attributes is
		// missing at this point.
		return AddBindingDialogEntityGeneratedSchema(
			focusCounterAttr = schema.RTfindAttribute(LayoutEntity::focusCounter)!!,
			parentAttr = schema.RTfindAttribute(LayoutEntity::parent)!!,
			useCounterAttr = schema.RTfindAttribute(LayoutEntity::useCounter)!!,
			closeOnAttr = schema.RTfindAttribute(LegacyDialogEntity::closeOn)!!,
			defaultActionAttr = schema.RTfindAttribute(LegacyDialogEntity::defaultAction)!!,
			focusPolicyAttr = schema.RTfindAttribute(LegacyDialogEntity::focusPolicy)!!,
			documentRetainerAttr = schema.RTfindAttribute(AddBindingDialogEntity::documentRetainer)!!,
			keymapChangerAttr = schema.RTfindAttribute(AddBindingDialogEntity::keymapChanger)!!,
			triggerAttr = schema.RTfindAttribute(AddBindingDialogEntity::trigger)!!)
	}
}
