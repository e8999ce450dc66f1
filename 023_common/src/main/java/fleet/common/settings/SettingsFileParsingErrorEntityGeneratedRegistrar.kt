/*
 * Registers the schema of SettingsFileParsingErrorEntity with a SchemaBuilder and returns a
 * factory over its attributes. It records four supertypes, attaches entity properties to
 * attributes already found in the builder, and declares parsingError and sharedSettingsFile under
 * fixed names. It then looks up uid, parsingError and sharedSettingsFile again to build
 * SettingsFileParsingErrorEntityGeneratedSchema.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object SettingsFileParsingErrorEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SettingsFileParsingErrorEntity::class)
    // A lookup may return null, for example before the attribute is declared below; the property
    // is then not attached here.
    val sharedSettingsFileAttrOrNull =
    RTfindAttribute(this, SettingsFileParsingErrorEntity::sharedSettingsFile)
    if(sharedSettingsFileAttrOrNull != null) {
      RTaddPropertyToAttribute(this, sharedSettingsFileAttrOrNull, SettingsFileParsingErrorEntity::sharedSettingsFile)
    }
    val parsingErrorAttrOrNull =
    RTfindAttribute(this, SettingsFileParsingErrorEntity::parsingError)
    if(parsingErrorAttrOrNull != null) {
      RTaddPropertyToAttribute(this, parsingErrorAttrOrNull, SettingsFileParsingErrorEntity::parsingError)
    }
    // uid is found through DurableEntity's property but attached to this entity's own uid
    // property.
    val uidAttrOrNull = RTfindAttribute(this, DurableEntity::uid)
    if(uidAttrOrNull != null) {
      RTaddPropertyToAttribute(this, uidAttrOrNull, SettingsFileParsingErrorEntity::uid)
    }
    RTdeclareAttribute_fnNvajE(this, SettingsFileParsingErrorEntity::parsingError,
        "fleet.common.settings.SettingsFileParsingErrorEntity/parsingError",RTSchemaConstructor(false, false, false, false, false, false, true,
        false))
    // This is the same call as for parsingError; the flag lists differ only in their second and
    // sixth positions.
    RTdeclareAttribute_fnNvajE(this,
        SettingsFileParsingErrorEntity::sharedSettingsFile,
        "fleet.common.settings.SettingsFileParsingErrorEntity/sharedSettingsFile",RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // The lookups run after the declarations, so both declared attributes exist; uid is not
    // declared here, so a missing uid makes !! throw.
    return SettingsFileParsingErrorEntityGeneratedSchema(RTfindAttribute(this,
        DurableEntity::uid)!!, RTfindAttribute(this,
        SettingsFileParsingErrorEntity::parsingError)!!,
        RTfindAttribute(this,
        SettingsFileParsingErrorEntity::sharedSettingsFile)!!)
  }
}
