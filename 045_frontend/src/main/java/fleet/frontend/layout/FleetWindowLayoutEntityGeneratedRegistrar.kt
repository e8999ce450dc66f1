/*
 * Builds the database schema for FleetWindowLayoutEntity when called on a SchemaBuilder. It first
 * records the entity's supertype chain. It then attaches this class's properties to any attributes
 * that already exist, and declares attributes under fully qualified string names for the seven
 * properties the class adds. Last, it packs every attribute id into a
 * FleetWindowLayoutEntityGeneratedSchema, which later creates entity instances. The declarations
 * must run before that final lookup, or it fails.
 */
package fleet.frontend.layout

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

public object FleetWindowLayoutEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered from ActionOwnerEntity down to FleetWindowLayoutEntity itself,
    // each as its own RTsuperclass call.
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(WindowRootLayoutEntity::class)
    RTsuperclass(FleetWindowLayoutEntity::class)
    // For the seven own properties, these lookups run before their attributes are declared below.
    // A lookup that yields null is skipped through ?.let, so nothing is attached for that property
    // here.
    RTfindAttribute(FleetWindowLayoutEntity::header)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::header) }
    RTfindAttribute(FleetWindowLayoutEntity::lastFocusedPanel)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::lastFocusedPanel) }
    RTfindAttribute(FleetWindowLayoutEntity::rightPanel)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::rightPanel) }
    RTfindAttribute(FleetWindowLayoutEntity::leftPanel)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::leftPanel) }
    RTfindAttribute(FleetWindowLayoutEntity::bottomPanel)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::bottomPanel) }
    RTfindAttribute(FleetWindowLayoutEntity::mainPanel)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::mainPanel) }
    RTfindAttribute(FleetWindowLayoutEntity::focusPlace)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::focusPlace) }
    // Inherited attributes are looked up through the supertype that declares them
    // (WindowRootLayoutEntity or LayoutEntity) and then bound to the matching
    // FleetWindowLayoutEntity property, so one attribute serves both property references.
    RTfindAttribute(WindowRootLayoutEntity::overlayOrder)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::overlayOrder) }
    RTfindAttribute(WindowRootLayoutEntity::window)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::window) }
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, FleetWindowLayoutEntity::useCounter) }
    // The five panel-like attributes (bottomPanel, lastFocusedPanel, leftPanel, mainPanel,
    // rightPanel) use the same eight flags; header differs from them only in the sixth flag.
    RTdeclareAttribute(FleetWindowLayoutEntity::bottomPanel, "fleet.frontend.layout.FleetWindowLayoutEntity/bottomPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // focusPlace differs from the panel pattern in both the second and the sixth flag.
    RTdeclareAttribute(FleetWindowLayoutEntity::focusPlace, "fleet.frontend.layout.FleetWindowLayoutEntity/focusPlace", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(FleetWindowLayoutEntity::header, "fleet.frontend.layout.FleetWindowLayoutEntity/header", RTSchemaConstructor(false, true, false, false, false, false, true, false))
    RTdeclareAttribute(FleetWindowLayoutEntity::lastFocusedPanel, "fleet.frontend.layout.FleetWindowLayoutEntity/lastFocusedPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(FleetWindowLayoutEntity::leftPanel, "fleet.frontend.layout.FleetWindowLayoutEntity/leftPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(FleetWindowLayoutEntity::mainPanel, "fleet.frontend.layout.FleetWindowLayoutEntity/mainPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(FleetWindowLayoutEntity::rightPanel, "fleet.frontend.layout.FleetWindowLayoutEntity/rightPanel", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // All twelve attributes must be resolvable here. The five inherited ones are not declared in
    // this method, so each !! throws NullPointerException unless that attribute already exists in
    // the builder.
    return FleetWindowLayoutEntityGeneratedSchema(focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(), parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(), useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(), overlayOrderAttr = RTfindAttribute(WindowRootLayoutEntity::overlayOrder)!!.toLong(), windowAttr = RTfindAttribute(WindowRootLayoutEntity::window)!!.toLong(), bottomPanelAttr = RTfindAttribute(FleetWindowLayoutEntity::bottomPanel)!!.toLong(), focusPlaceAttr = RTfindAttribute(FleetWindowLayoutEntity::focusPlace)!!.toLong(), headerAttr = RTfindAttribute(FleetWindowLayoutEntity::header)!!.toLong(), lastFocusedPanelAttr = RTfindAttribute(FleetWindowLayoutEntity::lastFocusedPanel)!!.toLong(), leftPanelAttr = RTfindAttribute(FleetWindowLayoutEntity::leftPanel)!!.toLong(), mainPanelAttr = RTfindAttribute(FleetWindowLayoutEntity::mainPanel)!!.toLong(), rightPanelAttr = RTfindAttribute(FleetWindowLayoutEntity::rightPanel)!!.toLong())
  }
}
