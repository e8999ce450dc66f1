/*
 * Registers the window header entity type with a schema builder and returns the factory that
 * creates its instances. registerSchema first records the supertypes, then links the inherited
 * LayoutEntity attributes to this type's properties, declares the activePopup attribute, and
 * finally collects all four attribute ids into a WindowHeaderEntityGeneratedSchema.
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

object WindowHeaderEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(WindowHeaderEntity::class)
    // This runs before activePopup is declared below, so if no attribute is found yet, ?.let skips
    // the link.
    RTfindAttribute(WindowHeaderEntity::activePopup)?.let { RTaddPropertyToAttribute(it, WindowHeaderEntity::activePopup) }
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, WindowHeaderEntity::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, WindowHeaderEntity::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, WindowHeaderEntity::useCounter) }
    RTdeclareAttribute(WindowHeaderEntity::activePopup, "fleet.frontend.layout.WindowHeaderEntity/activePopup", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The ids follow the schema constructor's order (focusCounter, parent, useCounter,
    // activePopup), and any attribute not found makes !! throw.
    return WindowHeaderEntityGeneratedSchema(RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),RTfindAttribute(LayoutEntity::parent)!!.toLong(),RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),RTfindAttribute(WindowHeaderEntity::activePopup)!!.toLong(),)
  }
}
