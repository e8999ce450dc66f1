/*
 * Builds the TabEntity schema in steps. It lists TabEntity's supertypes, attaches TabEntity's
 * properties to any attributes already found, and declares the five tab-specific attributes. Last,
 * it resolves all eight attribute ids into a TabEntityGeneratedSchema, which then creates the
 * entity instances.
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

internal object TabEntityGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(TabEntity::class)
    // When a lookup returns null, ?.let skips it, so each of these bindings attaches the property
    // only to an attribute that already exists and never fails.
    RTfindAttribute(TabEntity::displayName)?.let {
      RTaddPropertyToAttribute(it, TabEntity::displayName)
    }
    RTfindAttribute(TabEntity::icon)?.let {
      RTaddPropertyToAttribute(it, TabEntity::icon)
    }
    RTfindAttribute(TabEntity::closingPolicy)?.let {
      RTaddPropertyToAttribute(it, TabEntity::closingPolicy)
    }
    RTfindAttribute(TabEntity::headerFocused)?.let {
      RTaddPropertyToAttribute(it, TabEntity::headerFocused)
    }
    RTfindAttribute(TabEntity::isDragging)?.let {
      RTaddPropertyToAttribute(it, TabEntity::isDragging)
    }
    // These three attach TabEntity's properties to attributes looked up through LayoutEntity's
    // properties, so both property references resolve to one attribute id.
    RTfindAttribute(LayoutEntity::parent)?.let {
      RTaddPropertyToAttribute(it, TabEntity::parent)
    }
    RTfindAttribute(LayoutEntity::focusCounter)?.let {
      RTaddPropertyToAttribute(it, TabEntity::focusCounter)
    }
    RTfindAttribute(LayoutEntity::useCounter)?.let {
      RTaddPropertyToAttribute(it, TabEntity::useCounter)
    }
    // Each declaration's name is the entity's qualified name, a slash, and the property name.
    RTdeclareAttribute(TabEntity::closingPolicy, "fleet.frontend.layout.TabEntity/closingPolicy",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Of the five declarations, this one alone sets a flag to true: the seventh
    // RTSchemaConstructor argument.
    RTdeclareAttribute(TabEntity::displayName, "fleet.frontend.layout.TabEntity/displayName",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(TabEntity::headerFocused, "fleet.frontend.layout.TabEntity/headerFocused",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(TabEntity::icon, "fleet.frontend.layout.TabEntity/icon",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(TabEntity::isDragging, "fleet.frontend.layout.TabEntity/isDragging",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Every lookup uses !!, so construction throws if any of the eight attributes cannot be found,
    // including the three LayoutEntity ones that this builder never declares.
    return TabEntityGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(),
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),
      closingPolicyAttr = RTfindAttribute(TabEntity::closingPolicy)!!.toLong(),
      displayNameAttr = RTfindAttribute(TabEntity::displayName)!!.toLong(),
      headerFocusedAttr = RTfindAttribute(TabEntity::headerFocused)!!.toLong(),
      iconAttr = RTfindAttribute(TabEntity::icon)!!.toLong(),
      isDraggingAttr = RTfindAttribute(TabEntity::isDragging)!!.toLong(),
    )
  }
}
