/*
 * Sets up the FSFile schema on top of FSEntry, binding FSFile's properties to the attributes
 * FSEntry declares so that both types read and write the same attributes. Nothing is declared
 * here, so FSEntry's registrar must run first, or the !! lookups throw.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

internal object FSFileGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(FSEntry::class)
    RTsuperclass(FSFile::class)
    RTfindAttribute(FSEntry::parent)?.let { attr -> RTaddPropertyToAttribute(attr, FSFile::parent) }
    RTfindAttribute(FSEntry::key)?.let { attr -> RTaddPropertyToAttribute(attr, FSFile::key) }
    RTfindAttribute(FSEntry::name)?.let { attr -> RTaddPropertyToAttribute(attr, FSFile::name) }
    RTfindAttribute(FSEntry::hidden)?.let { attr -> RTaddPropertyToAttribute(attr, FSFile::hidden) }
    // Ids are looked up under FSEntry's properties and passed in the order hidden, key, name,
    // parent.
    return FSFileGeneratedSchema(RTfindAttribute(FSEntry::hidden)!!.toLong(), RTfindAttribute(FSEntry::key)!!.toLong(), RTfindAttribute(FSEntry::name)!!.toLong(), RTfindAttribute(FSEntry::parent)!!.toLong())
  }
}
