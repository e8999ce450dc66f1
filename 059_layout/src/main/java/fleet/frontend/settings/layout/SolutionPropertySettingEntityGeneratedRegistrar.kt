/*
 * Registers the schema for SolutionPropertySettingEntity with a SchemaBuilder and returns a
 * factory that holds the resolved attribute ids. It first records the two supertypes. It then
 * links each of the four properties to its attribute wherever an attribute is already found. Next
 * it declares all four attributes, each by property and qualified string name. Finally it looks
 * each attribute up again and passes its id, as a Long, to the schema object.
 */
package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SolutionPropertySettingEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Both supertypes are recorded before any attribute lookup or declaration, with LegacyEntity
    // first.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(SolutionPropertySettingEntity::class)
    (RTfindAttribute(SolutionPropertySettingEntity::name))?.let { RTaddPropertyToAttribute(it, SolutionPropertySettingEntity::name) }
    (RTfindAttribute(SolutionPropertySettingEntity::value))?.let { RTaddPropertyToAttribute(it, SolutionPropertySettingEntity::value) }
    (RTfindAttribute(SolutionPropertySettingEntity::options))?.let { RTaddPropertyToAttribute(it, SolutionPropertySettingEntity::options) }
    (RTfindAttribute(SolutionPropertySettingEntity::root))?.let { RTaddPropertyToAttribute(it, SolutionPropertySettingEntity::root) }
    // Each declaration keys the attribute by its property and by a string made of the entity's
    // qualified class name, a slash and the property name.
    RTdeclareAttribute(SolutionPropertySettingEntity::name, "fleet.frontend.settings.layout.SolutionPropertySettingEntity/name", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SolutionPropertySettingEntity::options, "fleet.frontend.settings.layout.SolutionPropertySettingEntity/options", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // root is the only attribute declared with the second and sixth constructor flags set, and
    // value is the only one with the seventh flag clear.
    RTdeclareAttribute(SolutionPropertySettingEntity::root, "fleet.frontend.settings.layout.SolutionPropertySettingEntity/root", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(SolutionPropertySettingEntity::value, "fleet.frontend.settings.layout.SolutionPropertySettingEntity/value", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // The !! on each lookup throws if an attribute is still unknown at this point, so this step
    // must come after the declarations.
    return SolutionPropertySettingEntityGeneratedSchema(nameAttr = RTfindAttribute(SolutionPropertySettingEntity::name)!!.toLong(), optionsAttr = RTfindAttribute(SolutionPropertySettingEntity::options)!!.toLong(), rootAttr = RTfindAttribute(SolutionPropertySettingEntity::root)!!.toLong(), valueAttr = RTfindAttribute(SolutionPropertySettingEntity::value)!!.toLong())
  }
}
