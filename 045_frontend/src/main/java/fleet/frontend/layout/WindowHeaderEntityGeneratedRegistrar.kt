/*
 * Registers the WindowHeaderEntity schema. It declares the supertypes, links the inherited
 * LayoutEntity attributes and any existing activePopup attribute to this type's properties, and
 * declares the type's own two attributes. It then packs the five attribute ids into a
 * WindowHeaderEntityGeneratedSchema, which serves as the entity factory. The declarations must run
 * before the final lookups, since each lookup uses !! and throws if its attribute is missing.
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

internal object WindowHeaderEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(WindowHeaderEntity::class)
    // When RTfindAttribute returns null, ?.also skips the link and this step does nothing.
    RTfindAttribute(WindowHeaderEntity::activePopup)?.also { RTaddPropertyToAttribute(it, WindowHeaderEntity::activePopup) }
    
    RTfindAttribute(LayoutEntity::parent)?.also { RTaddPropertyToAttribute(it, WindowHeaderEntity::parent) }
    
    RTfindAttribute(LayoutEntity::focusCounter)?.also { RTaddPropertyToAttribute(it, WindowHeaderEntity::focusCounter) }
    
    RTfindAttribute(LayoutEntity::useCounter)?.also { RTaddPropertyToAttribute(it, WindowHeaderEntity::useCounter) }
    
    // isRequired = true fits the non-null activePopup type, whose getter casts the stored value to
    // a non-null MainToolbarPopup.
    RTdeclareAttribute(WindowHeaderEntity::activePopup, "fleet.frontend.layout.WindowHeaderEntity/activePopup",
    RTSchemaConstructor(indexed = false,
    textIndexed = false,
    isComponent = false,
    sortedIndexed = false,
    triggerOnRetract = false,
    triggerOnRetractArg = false,
    isRequired = true,
    isRefInternal = false)
    )
    
    // Indexed, so that lookupOne(WindowHeaderEntity::window, window) finds the header of a window.
    RTdeclareAttribute(WindowHeaderEntity::window, "fleet.frontend.layout.WindowHeaderEntity/window",
    RTSchemaConstructor(indexed = true,
    textIndexed = false,
    isComponent = false,
    sortedIndexed = false,
    triggerOnRetract = false,
    triggerOnRetractArg = false,
    isRequired = false,
    isRefInternal = false)
    )
    
    // Argument order must match the schema constructor (focusCounter, parent, useCounter,
    // activePopup, window); swapping two would make getters read and write the wrong attribute.
    return WindowHeaderEntityGeneratedSchema(
      RTfindAttribute(LayoutEntity::focusCounter)!!.toLong()
      , RTfindAttribute(LayoutEntity::parent)!!.toLong()
      , RTfindAttribute(LayoutEntity::useCounter)!!.toLong()
      , RTfindAttribute(WindowHeaderEntity::activePopup)!!.toLong()
      , RTfindAttribute(WindowHeaderEntity::window)!!.toLong()
      )
  }
  
}
