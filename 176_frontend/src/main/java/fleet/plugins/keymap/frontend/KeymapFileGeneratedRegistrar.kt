/*
 * Builds the database schema for KeymapFile. It records the supertypes and binds each of the three
 * interface properties to an attribute. It then returns a factory that holds the resulting
 * attribute ids and later creates KeymapFileGeneratedImpl objects.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object KeymapFileGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, KeymapFile::class)
    // If an attribute already exists for this property, the property is attached to it before the
    // declarations below run.
    RTfindAttribute(this, KeymapFile::changes)?.let { RTaddPropertyToAttribute(this, it, KeymapFile::changes) }
    RTfindAttribute(this, KeymapFile::keymapLoader)?.let { RTaddPropertyToAttribute(this, it, KeymapFile::keymapLoader) }
    RTfindAttribute(this, KeymapFile::source)?.let { RTaddPropertyToAttribute(this, it, KeymapFile::source) }
    // Each attribute is named by the interface's qualified name plus the property name. changes
    // and keymapLoader pass the same flags, and source differs from them only in the third flag.
    RTdeclareAttribute(this, KeymapFile::changes, "fleet.plugins.keymap.frontend.KeymapFile/changes", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, KeymapFile::keymapLoader, "fleet.plugins.keymap.frontend.KeymapFile/keymapLoader", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, KeymapFile::source, "fleet.plugins.keymap.frontend.KeymapFile/source", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    // The ids are looked up again after declaration, so the !! makes registration throw if any
    // lookup still returns null.
    return KeymapFileGeneratedSchema(RTfindAttribute(this, KeymapFile::changes)!!.toLong(), RTfindAttribute(this, KeymapFile::keymapLoader)!!.toLong(), RTfindAttribute(this, KeymapFile::source)!!.toLong())
  }
}
