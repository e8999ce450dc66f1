/*
 * Registers the database schema of the smart-mode-unavailable dialog entity with a SchemaBuilder
 * and returns a generated schema object that holds its attribute handles. The steps run in a fixed
 * order. First the supertypes are listed. Next, each own and inherited property is bound to its
 * attribute when a lookup finds one. Then the two own attributes are declared. Last, all eight
 * attributes are looked up again to build the result, and those lookups require every attribute to
 * exist.
 */
package fleet.frontend.smartMode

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

object SmartModeActionUnavailableDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Lists the supertypes of the dialog one call per class, ending with the dialog class itself;
    // LegacyEntity is passed twice.
    RTsuperclass(
      klass = LegacyEntity::class,
    )
    RTsuperclass(
      klass = ActionOwnerEntity::class,
    )
    RTsuperclass(
      klass = RetractableEntity::class,
    )
    RTsuperclass(
      klass = LegacyEntity::class,
    )
    RTsuperclass(
      klass = LayoutEntity::class,
    )
    RTsuperclass(
      klass = DialogEntity::class,
    )
    RTsuperclass(
      klass = SmartModeActionUnavailableDialog::class,
    )
    // The safe call skips binding when the lookup returns null, so a missing attribute here is
    // ignored rather than failing.
    RTfindAttribute(
      property = SmartModeActionUnavailableDialog::message,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::message,
      )
    }
    RTfindAttribute(
      property = SmartModeActionUnavailableDialog::suggestEnablingSmartMode,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::suggestEnablingSmartMode,
      )
    }
    // Inherited attributes are found through the supertype's property but bound to the dialog's
    // own property. Both property references then resolve to the same attribute id.
    RTfindAttribute(
      property = DialogEntity<*>::defaultAction,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::defaultAction,
      )
    }
    RTfindAttribute(
      property = DialogEntity<*>::closeOn,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::closeOn,
      )
    }
    RTfindAttribute(
      property = DialogEntity<*>::focusPolicy,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::focusPolicy,
      )
    }
    // Same pattern for the three LayoutEntity attributes: parent, focusCounter and useCounter.
    RTfindAttribute(
      property = LayoutEntity::parent,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::parent,
      )
    }
    RTfindAttribute(
      property = LayoutEntity::focusCounter,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::focusCounter,
      )
    }
    RTfindAttribute(
      property = LayoutEntity::useCounter,
    )?.let { attributeId ->
      RTaddPropertyToAttribute(
        attribute = attributeId,
        property = SmartModeActionUnavailableDialog::useCounter,
      )
    }
    // Declares the message attribute under an ident of the form package.Class/property. The eight
    // boolean flags are passed positionally, and only the seventh is true.
    RTdeclareAttribute(
      property = SmartModeActionUnavailableDialog::message,
      ident = "fleet.frontend.smartMode.SmartModeActionUnavailableDialog/message",
      constructor = RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    // suggestEnablingSmartMode gets the same flag set as message, under its own ident.
    RTdeclareAttribute(
      property = SmartModeActionUnavailableDialog::suggestEnablingSmartMode,
      ident = "fleet.frontend.smartMode.SmartModeActionUnavailableDialog/suggestEnablingSmartMode",
      constructor = RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    // Each lookup is forced with !!, so a NullPointerException is thrown if any of the eight
    // attributes is unknown to the builder at this point. The two own attributes are covered by
    // the declarations just above, but the six inherited ones must already be known.
    return SmartModeActionUnavailableDialogGeneratedSchema(
      focusCounterAttr = RTfindAttribute(
        property = LayoutEntity::focusCounter,
      )!!,
      parentAttr = RTfindAttribute(
        property = LayoutEntity::parent,
      )!!,
      useCounterAttr = RTfindAttribute(
        property = LayoutEntity::useCounter,
      )!!,
      closeOnAttr = RTfindAttribute(
        property = DialogEntity<*>::closeOn,
      )!!,
      defaultActionAttr = RTfindAttribute(
        property = DialogEntity<*>::defaultAction,
      )!!,
      focusPolicyAttr = RTfindAttribute(
        property = DialogEntity<*>::focusPolicy,
      )!!,
      messageAttr = RTfindAttribute(
        property = SmartModeActionUnavailableDialog::message,
      )!!,
      suggestEnablingSmartModeAttr = RTfindAttribute(
        property = SmartModeActionUnavailableDialog::suggestEnablingSmartMode,
      )!!,
    )
  }
}
