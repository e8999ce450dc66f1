/*
 * Registers the database schema of PluginKeymapFile: it records the entity's superclasses, binds
 * its properties to attributes that already exist, declares the attributes the entity owns, and
 * returns a schema object holding all six attributes. Properties whose attributes are looked up
 * through KeymapFile get bound to those attributes rather than declared again here.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

internal object PluginKeymapFileGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    this.RTsuperclass(LegacyEntity::class)
    this.RTsuperclass(KeymapFile::class)
    this.RTsuperclass(fleet.plugins.keymap.frontend.PluginKeymapFile::class)
    // Each find-then-add block binds the property only when the lookup returns an attribute; on
    // null nothing is bound.
    this.RTfindAttribute(fleet.plugins.keymap.frontend.PluginKeymapFile::id)?.also {
      this.RTaddPropertyToAttribute(it, fleet.plugins.keymap.frontend.PluginKeymapFile::id)
    }
    this.RTfindAttribute(fleet.plugins.keymap.frontend.PluginKeymapFile::presentableName)?.also {
      this.RTaddPropertyToAttribute(it, fleet.plugins.keymap.frontend.PluginKeymapFile::presentableName)
    }
    this.RTfindAttribute(fleet.plugins.keymap.frontend.PluginKeymapFile::correspondingFleetKeymapEntity)?.also {
      this.RTaddPropertyToAttribute(it, fleet.plugins.keymap.frontend.PluginKeymapFile::correspondingFleetKeymapEntity)
    }
    // These lookups go through KeymapFile's properties and attach PluginKeymapFile's properties of
    // the same name, so both share one attribute.
    this.RTfindAttribute(KeymapFile::changes)?.also {
      this.RTaddPropertyToAttribute(it, fleet.plugins.keymap.frontend.PluginKeymapFile::changes)
    }
    this.RTfindAttribute(KeymapFile::keymapLoader)?.also {
      this.RTaddPropertyToAttribute(it, fleet.plugins.keymap.frontend.PluginKeymapFile::keymapLoader)
    }
    this.RTfindAttribute(KeymapFile::source)?.also {
      this.RTaddPropertyToAttribute(it, fleet.plugins.keymap.frontend.PluginKeymapFile::source)
    }
    // Required and mandatory, with graph indexes but no value index.
    this.RTdeclareAttribute(PluginKeymapFile::correspondingFleetKeymapEntity, "fleet.plugins.keymap.frontend.PluginKeymapFile/correspondingFleetKeymapEntity",
      RTSchemaConstructor(isComponent = false,
        graphIndexes = true,
        isIndexed = false,
        isExternallyIdentified = false,
        isRefType = false,
        isRequired = true,
        isMandatory = true,
        isType = false))
    // The only attribute here that is indexed and externally identified; it is mandatory but not
    // required.
    this.RTdeclareAttribute(PluginKeymapFile::id, "fleet.plugins.keymap.frontend.PluginKeymapFile/id",
      RTSchemaConstructor(isComponent = false,
        graphIndexes = false,
        isIndexed = true,
        isExternallyIdentified = true,
        isRefType = false,
        isRequired = false,
        isMandatory = true,
        isType = false))
    // Every flag is false, so it is neither indexed nor mandatory.
    this.RTdeclareAttribute(PluginKeymapFile::presentableName, "fleet.plugins.keymap.frontend.PluginKeymapFile/presentableName",
      RTSchemaConstructor(isComponent = false,
        graphIndexes = false,
        isIndexed = false,
        isExternallyIdentified = false,
        isRefType = false,
        isRequired = false,
        isMandatory = false,
        isType = false))
    // Each lookup is forced with !!, so a missing attribute throws NullPointerException. The
    // entity's own three are declared just above, while KeymapFile's three must already be found.
    return PluginKeymapFileGeneratedSchema(this.RTfindAttribute(KeymapFile::changes)!!,
      this.RTfindAttribute(KeymapFile::keymapLoader)!!,
      this.RTfindAttribute(KeymapFile::source)!!,
      this.RTfindAttribute(fleet.plugins.keymap.frontend.PluginKeymapFile::correspondingFleetKeymapEntity)!!,
      this.RTfindAttribute(fleet.plugins.keymap.frontend.PluginKeymapFile::id)!!,
      this.RTfindAttribute(fleet.plugins.keymap.frontend.PluginKeymapFile::presentableName)!!)
  }
}
