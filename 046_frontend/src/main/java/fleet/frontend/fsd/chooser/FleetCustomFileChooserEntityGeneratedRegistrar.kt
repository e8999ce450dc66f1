/*
 * Registers the schema for FleetCustomFileChooserEntity with a SchemaBuilder. It names both
 * supertypes, binds the chooser property to its attribute, and returns a factory that holds that
 * attribute's id.
 */
package fleet.frontend.fsd.chooser

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

/**
 * @see fleet.frontend.fsd.chooser.FleetCustomFileChooserEntity
 */
public object FleetCustomFileChooserEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(FleetCustomFileChooserEntity::class)
    // If an attribute for chooser is already found, the property is added to it before the
    // declaration below.
    RTfindAttribute(FleetCustomFileChooserEntity::chooser)?.let {
      RTaddPropertyToAttribute(it, FleetCustomFileChooserEntity::chooser)
    }
    RTdeclareAttribute(
      FleetCustomFileChooserEntity::chooser,
      "fleet.frontend.fsd.chooser.FleetCustomFileChooserEntity/chooser",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // The lookup runs again after the declaration. The !! throws if nothing is found, and the id
    // is converted to Long for the schema.
    return FleetCustomFileChooserEntityGeneratedSchema(RTfindAttribute(FleetCustomFileChooserEntity::chooser)!!.toLong())
  }
}
