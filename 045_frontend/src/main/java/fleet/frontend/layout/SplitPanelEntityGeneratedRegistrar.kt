/*
 * Registers the split panel entity's schema and builds the schema object that the entity
 * implementation reads and writes through. registerSchema first names the entity's supertypes. It
 * then attaches each property to any attribute already registered for it, and next declares the
 * panel's own attributes under fully qualified string identifiers. Last, it looks every attribute
 * up again to fill the schema. The order matters: the final lookups are forced with !!, so every
 * attribute must exist by then, either declared here or registered earlier through LayoutEntity.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SplitPanelEntityGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(SplitPanelEntity::class)
    // Attach this entity's properties to attributes that are already registered
    RTfindAttribute(SplitPanelEntity::visible)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::visible)
    }
    RTfindAttribute(SplitPanelEntity::length)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::length)
    }
    RTfindAttribute(SplitPanelEntity::availableLayouts)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::availableLayouts)
    }
    RTfindAttribute(SplitPanelEntity::activeIndex)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::activeIndex)
    }
    RTfindAttribute(SplitPanelEntity::splitLayout)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::splitLayout)
    }
    RTfindAttribute(SplitPanelEntity::lastSplitRatio)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::lastSplitRatio)
    }
    RTfindAttribute(SplitPanelEntity::splits)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::splits)
    }
    // parent, focusCounter and useCounter are looked up by LayoutEntity's properties but attached
    // to SplitPanelEntity's overrides, so the panel uses the layout-level attributes. None of the
    // three is declared in this method, so each must already be registered for the final lookup to
    // succeed.
    RTfindAttribute(LayoutEntity::parent)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::parent)
    }
    RTfindAttribute(LayoutEntity::focusCounter)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::focusCounter)
    }
    RTfindAttribute(LayoutEntity::useCounter)?.run {
      RTaddPropertyToAttribute(this, SplitPanelEntity::useCounter)
    }
    // There is one declaration per panel-specific property, seven in all. Their flag sets differ
    // only in the seventh flag, which is false for lastSplitRatio and length, the two nullable
    // Float properties, and true for the other five.
    RTdeclareAttribute(SplitPanelEntity::activeIndex, "fleet.frontend.layout.SplitPanelEntity/activeIndex", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::availableLayouts, "fleet.frontend.layout.SplitPanelEntity/availableLayouts", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::lastSplitRatio, "fleet.frontend.layout.SplitPanelEntity/lastSplitRatio", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(SplitPanelEntity::length, "fleet.frontend.layout.SplitPanelEntity/length", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(SplitPanelEntity::splitLayout, "fleet.frontend.layout.SplitPanelEntity/splitLayout", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::splits, "fleet.frontend.layout.SplitPanelEntity/splits", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SplitPanelEntity::visible, "fleet.frontend.layout.SplitPanelEntity/visible", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every handle is fetched with !!, so a missing attribute makes registration throw a
    // NullPointerException rather than return a schema with a null handle. The first three handles
    // come from LayoutEntity's properties and the rest from SplitPanelEntity's.
    return SplitPanelEntityGeneratedSchema(focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!,parentAttr = RTfindAttribute(LayoutEntity::parent)!!,useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!,activeIndexAttr = RTfindAttribute(SplitPanelEntity::activeIndex)!!,availableLayoutsAttr = RTfindAttribute(SplitPanelEntity::availableLayouts)!!,lastSplitRatioAttr = RTfindAttribute(SplitPanelEntity::lastSplitRatio)!!,lengthAttr = RTfindAttribute(SplitPanelEntity::length)!!,splitLayoutAttr = RTfindAttribute(SplitPanelEntity::splitLayout)!!,splitsAttr = RTfindAttribute(SplitPanelEntity::splits)!!,visibleAttr = RTfindAttribute(SplitPanelEntity::visible)!!)
  }
}
