/*
 * Builds the schema for SettingsChangerEntity by naming its two superclasses, declaring its
 * settingsChanger attribute, and returning a generated schema that wraps that attribute.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object  SettingsChangerEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(SettingsChangerEntity::class)
    // When RTfindAttribute already returns an attribute for settingsChanger, the property is
    // attached to it; when it returns null, this step is skipped.
    RTfindAttribute(SettingsChangerEntity::settingsChanger)?.let { otherAttr -> RTaddPropertyToAttribute(otherAttr, SettingsChangerEntity::settingsChanger) }
    // Of the flags, only isUnique is true, and isMulti and isRequired are false.
    RTdeclareAttribute(
      SettingsChangerEntity::settingsChanger,
      "fleet.common.settings.SettingsChangerEntity/settingsChanger",
      RTSchemaConstructor(isIndexed = false, isLifecycling = false, isRequired = false, isMulti = false, isContained = false, isOrdered = false, isUnique = true, isComponent = false)
    )
    // The !! throws NullPointerException if RTfindAttribute still returns null after the
    // declaration above.
    return SettingsChangerEntityGeneratedSchema(RTfindAttribute(SettingsChangerEntity::settingsChanger)!!)
  }
}
