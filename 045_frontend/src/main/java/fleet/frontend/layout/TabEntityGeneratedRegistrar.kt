/*
 * Registers the TabEntity schema in four steps. It records the entity's supertypes, links each
 * property to any attribute already known for it, and declares the five tab-specific attributes.
 * It then builds the schema object holding all eight attribute handles. TabEntityGeneratedImpl
 * reads and writes through that schema, so the final lookups must run after the declarations that
 * precede them.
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

object TabEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema() : EntityFactory {
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(TabEntity::class)
    // When an attribute is already registered for the property, the TabEntity property is attached
    // to it. A null lookup skips the step.
    RTfindAttribute(TabEntity::displayName)?.let { RTaddPropertyToAttribute(it, TabEntity::displayName) }
    RTfindAttribute(TabEntity::icon)?.let { RTaddPropertyToAttribute(it, TabEntity::icon) }
    RTfindAttribute(TabEntity::closingPolicy)?.let { RTaddPropertyToAttribute(it, TabEntity::closingPolicy) }
    RTfindAttribute(TabEntity::headerFocused)?.let { RTaddPropertyToAttribute(it, TabEntity::headerFocused) }
    RTfindAttribute(TabEntity::isDragging)?.let { RTaddPropertyToAttribute(it, TabEntity::isDragging) }
    // Inherited attributes are looked up by the LayoutEntity property but bound to the TabEntity
    // override, so both references resolve to the same attribute.
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, TabEntity::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, TabEntity::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, TabEntity::useCounter) }
    // Each attribute gets an identifier made of the interface's qualified name, a slash and the
    // property name. All five are single-valued, unindexed, non-unique and keep no history.
    RTdeclareAttribute(TabEntity::closingPolicy, "fleet.frontend.layout.TabEntity/closingPolicy", RTSchemaConstructor(
        ordered = false,
        indexed = false,
        unique = false,
        key = false,
        cardinalityMany = false,
        history = false,
        required = false,
        inaccuracyDetectionEnabled = false,
      ))
    // displayName is the only attribute declared required, which matches @Required on the
    // interface and the non-null cast in the implementation.
    RTdeclareAttribute(TabEntity::displayName, "fleet.frontend.layout.TabEntity/displayName", RTSchemaConstructor(
        ordered = false,
        indexed = false,
        unique = false,
        key = false,
        cardinalityMany = false,
        history = false,
        required = true,
        inaccuracyDetectionEnabled = false,
      ))
    RTdeclareAttribute(TabEntity::headerFocused, "fleet.frontend.layout.TabEntity/headerFocused", RTSchemaConstructor(
        ordered = false,
        indexed = false,
        unique = false,
        key = false,
        cardinalityMany = false,
        history = false,
        required = false,
        inaccuracyDetectionEnabled = false,
      ))
    RTdeclareAttribute(TabEntity::icon, "fleet.frontend.layout.TabEntity/icon", RTSchemaConstructor(
        ordered = false,
        indexed = false,
        unique = false,
        key = false,
        cardinalityMany = false,
        history = false,
        required = false,
        inaccuracyDetectionEnabled = false,
      ))
    RTdeclareAttribute(TabEntity::isDragging, "fleet.frontend.layout.TabEntity/isDragging", RTSchemaConstructor(
        ordered = false,
        indexed = false,
        unique = false,
        key = false,
        cardinalityMany = false,
        history = false,
        required = false,
        inaccuracyDetectionEnabled = false,
      ))
    // Every lookup is force-unwrapped. The three LayoutEntity attributes are not declared here, so
    // they must already be registered, or registration throws NullPointerException.
    return TabEntityGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!,
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!,
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!,
      closingPolicyAttr = RTfindAttribute(TabEntity::closingPolicy)!!,
      displayNameAttr = RTfindAttribute(TabEntity::displayName)!!,
      headerFocusedAttr = RTfindAttribute(TabEntity::headerFocused)!!,
      iconAttr = RTfindAttribute(TabEntity::icon)!!,
      isDraggingAttr = RTfindAttribute(TabEntity::isDragging)!!,
    )
  }
}
