/*
 * Builds the database schema for ReplaceBindingDialogEntity and returns the factory that ties its
 * properties to schema attributes. The single method runs as an extension on a SchemaBuilder,
 * which every call below receives as `this`. It first registers the entity's supertypes, then
 * looks up attributes and attaches matching properties. Next it declares the entity's four own
 * attributes under string identifiers, and finally fetches ten attributes into a
 * ReplaceBindingDialogEntityGeneratedSchema.
 */
package fleet.plugins.keymap.frontend.dialog

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

/**
 * A singleton registrar that keeps no state of its own, so everything it registers lives in the
 * builder it is given.
 */
object ReplaceBindingDialogEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Every step below mutates the same builder, so the order of the steps decides what each later
   * lookup can find.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Six supertypes, ending with the entity itself, are registered before any attribute lookup or
    // declaration in this method.
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, LegacyDialogEntity::class)
    RTsuperclass(this, ReplaceBindingDialogEntity::class)
    // A lookup may return null; the property is attached only when an attribute is found, and
    // otherwise nothing happens and no error is raised.
    val _generatedAttributeVar0 = RTfindAttribute(this,
      ReplaceBindingDialogEntity::keymapChanger)
    if (_generatedAttributeVar0 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar0,
        ReplaceBindingDialogEntity::keymapChanger)
    val _generatedAttributeVar1 = RTfindAttribute(this,
      ReplaceBindingDialogEntity::trigger)
    if (_generatedAttributeVar1 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar1,
        ReplaceBindingDialogEntity::trigger)
    val _generatedAttributeVar2 = RTfindAttribute(this,
      ReplaceBindingDialogEntity::oldChord)
    if (_generatedAttributeVar2 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar2,
        ReplaceBindingDialogEntity::oldChord)
    val _generatedAttributeVar3 = RTfindAttribute(this,
      ReplaceBindingDialogEntity::documentRetainer)
    if (_generatedAttributeVar3 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar3,
        ReplaceBindingDialogEntity::documentRetainer)
    // Inherited attributes are found through the owning type's property but attached under
    // ReplaceBindingDialogEntity's own property reference, so both references reach the same
    // attribute.
    val _generatedAttributeVar4 = RTfindAttribute(this,
      LegacyDialogEntity::defaultAction)
    if (_generatedAttributeVar4 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar4,
        ReplaceBindingDialogEntity::defaultAction)
    val _generatedAttributeVar5 = RTfindAttribute(this,
      LegacyDialogEntity::closeOn)
    if (_generatedAttributeVar5 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar5,
        ReplaceBindingDialogEntity::closeOn)
    val _generatedAttributeVar6 = RTfindAttribute(this,
      LegacyDialogEntity::focusPolicy)
    if (_generatedAttributeVar6 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar6,
        ReplaceBindingDialogEntity::focusPolicy)
    // The three LayoutEntity attributes follow the same find-then-attach pattern as the
    // LegacyDialogEntity ones above.
    val _generatedAttributeVar7 = RTfindAttribute(this,
      LayoutEntity::parent)
    if (_generatedAttributeVar7 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar7,
        ReplaceBindingDialogEntity::parent)
    val _generatedAttributeVar8 = RTfindAttribute(this,
      LayoutEntity::focusCounter)
    if (_generatedAttributeVar8 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar8,
        ReplaceBindingDialogEntity::focusCounter)
    val _generatedAttributeVar9 = RTfindAttribute(this,
      LayoutEntity::useCounter)
    if (_generatedAttributeVar9 != null)
      RTaddPropertyToAttribute(this, _generatedAttributeVar9,
        ReplaceBindingDialogEntity::useCounter)
    // The identifier joins the entity's package-qualified class name and the property name with a
    // slash. documentRetainer's flag set differs from the other three declarations in the second
    // and sixth positions.
    RTdeclareAttribute_fnNvajE(this,
      ReplaceBindingDialogEntity::documentRetainer,
      "fleet.plugins.keymap.frontend.dialog.ReplaceBindingDialogEntity/documentRetainer",
      RTSchemaConstructor(false, true, false, false,
        false, true, true, false))
    // keymapChanger, oldChord and trigger are declared with identical flag sets.
    RTdeclareAttribute_fnNvajE(this,
      ReplaceBindingDialogEntity::keymapChanger,
      "fleet.plugins.keymap.frontend.dialog.ReplaceBindingDialogEntity/keymapChanger",
      RTSchemaConstructor(false, false, false, false,
        false, false, true, false))
    RTdeclareAttribute_fnNvajE(this,
      ReplaceBindingDialogEntity::oldChord,
      "fleet.plugins.keymap.frontend.dialog.ReplaceBindingDialogEntity/oldChord",
      RTSchemaConstructor(false, false, false, false,
        false, false, true, false))
    RTdeclareAttribute_fnNvajE(this,
      ReplaceBindingDialogEntity::trigger,
      "fleet.plugins.keymap.frontend.dialog.ReplaceBindingDialogEntity/trigger",
      RTSchemaConstructor(false, false, false, false,
        false, false, true, false))
    // Each `!!` throws NullPointerException if its attribute still cannot be found, so all ten
    // must exist by this point. The arguments are grouped by owning type, and sorted by property
    // name within each group.
    return ReplaceBindingDialogEntityGeneratedSchema(
      RTfindAttribute(this,
        LayoutEntity::focusCounter)!!,
      RTfindAttribute(this,
        LayoutEntity::parent)!!,
      RTfindAttribute(this,
        LayoutEntity::useCounter)!!,
      RTfindAttribute(this,
        LegacyDialogEntity::closeOn)!!,
      RTfindAttribute(this,
        LegacyDialogEntity::defaultAction)!!,
      RTfindAttribute(this,
        LegacyDialogEntity::focusPolicy)!!,
      RTfindAttribute(this,
        ReplaceBindingDialogEntity::documentRetainer)!!,
      RTfindAttribute(this,
        ReplaceBindingDialogEntity::keymapChanger)!!,
      RTfindAttribute(this,
        ReplaceBindingDialogEntity::oldChord)!!,
      RTfindAttribute(this,
        ReplaceBindingDialogEntity::trigger)!!)
  }
}
