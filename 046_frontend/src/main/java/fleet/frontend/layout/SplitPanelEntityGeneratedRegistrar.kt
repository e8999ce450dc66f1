/*
 * Registers SplitPanelEntity with the database schema and returns a factory for its entities. On
 * one SchemaBuilder, registerSchema records supertypes, binds properties to attributes it can
 * find, declares the seven split-panel attributes, then looks every attribute up again and passes
 * its id, as a Long, to SplitPanelEntityGeneratedSchema. The closing lookups rely on the
 * declarations made before them.
 */
package fleet.frontend.layout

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

/**
 * A singleton with no state of its own; everything it produces lives in the SchemaBuilder it runs
 * on.
 */
object SplitPanelEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered before any attribute work, running through LayoutEntity down to
    // SplitPanelEntity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(SplitPanelEntity::class)
    // When RTfindAttribute returns null, the ?.let skips the binding without error, so these lines
    // attach a property only to an attribute that is already registered.
    RTfindAttribute(SplitPanelEntity::visible)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::visible) }
    RTfindAttribute(SplitPanelEntity::length)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::length) }
    RTfindAttribute(SplitPanelEntity::availableLayouts)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::availableLayouts) }
    RTfindAttribute(SplitPanelEntity::activeIndex)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::activeIndex) }
    RTfindAttribute(SplitPanelEntity::splitLayout)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::splitLayout) }
    RTfindAttribute(SplitPanelEntity::lastSplitRatio)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::lastSplitRatio) }
    RTfindAttribute(SplitPanelEntity::splits)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::splits) }
    // The inherited properties are looked up through LayoutEntity, so SplitPanelEntity's parent,
    // focusCounter and useCounter bind to the attribute LayoutEntity owns rather than to a new
    // one.
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, SplitPanelEntity::useCounter) }
    // Each name joins the class's Java name and the property name with a slash, e.g.
    // fleet.frontend.layout.SplitPanelEntity/activeIndex. Of the eight RTSchemaConstructor flags,
    // only the seventh differs: it is true for activeIndex, availableLayouts, splitLayout, splits
    // and visible, and false for lastSplitRatio and length.
    RTdeclareAttribute(SplitPanelEntity::activeIndex, SplitPanelEntity::class.java.name + "/" + "activeIndex", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::availableLayouts, SplitPanelEntity::class.java.name + "/" + "availableLayouts", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::lastSplitRatio, SplitPanelEntity::class.java.name + "/" + "lastSplitRatio", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(SplitPanelEntity::length, SplitPanelEntity::class.java.name + "/" + "length", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(SplitPanelEntity::splitLayout, SplitPanelEntity::class.java.name + "/" + "splitLayout", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::splits, SplitPanelEntity::class.java.name + "/" + "splits", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::visible, SplitPanelEntity::class.java.name + "/" + "visible", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every lookup here ends in !!, so an unregistered attribute throws NullPointerException and
    // registration fails.
    return SplitPanelEntityGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(),
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),
      activeIndexAttr = RTfindAttribute(SplitPanelEntity::activeIndex)!!.toLong(),
      availableLayoutsAttr = RTfindAttribute(SplitPanelEntity::availableLayouts)!!.toLong(),
      lastSplitRatioAttr = RTfindAttribute(SplitPanelEntity::lastSplitRatio)!!.toLong(),
      lengthAttr = RTfindAttribute(SplitPanelEntity::length)!!.toLong(),
      splitLayoutAttr = RTfindAttribute(SplitPanelEntity::splitLayout)!!.toLong(),
      splitsAttr = RTfindAttribute(SplitPanelEntity::splits)!!.toLong(),
      visibleAttr = RTfindAttribute(SplitPanelEntity::visible)!!.toLong()
    )
  }

}
