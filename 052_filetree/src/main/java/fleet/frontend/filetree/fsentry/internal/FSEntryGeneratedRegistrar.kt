/*
 * Sets up the entity schema for FSEntry. It records LegacyEntity and FSEntry as superclasses,
 * binds FSEntry's four properties to their attributes, declares those attributes under qualified
 * names with fixed flag sets, and returns a factory that holds each attribute's id. The
 * declarations must come before the closing lookups, because those lookups use !! and throw a
 * NullPointerException on any attribute still missing.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

internal object FSEntryGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(FSEntry::class)
    // A lookup that returns null skips the binding through ?.let instead of failing.
    RTfindAttribute(FSEntry::parent)?.let { attr -> RTaddPropertyToAttribute(attr, FSEntry::parent) }
    RTfindAttribute(FSEntry::key)?.let { attr -> RTaddPropertyToAttribute(attr, FSEntry::key) }
    RTfindAttribute(FSEntry::name)?.let { attr -> RTaddPropertyToAttribute(attr, FSEntry::name) }
    RTfindAttribute(FSEntry::hidden)?.let { attr -> RTaddPropertyToAttribute(attr, FSEntry::hidden) }
    RTdeclareAttribute(FSEntry::hidden, "fleet.frontend.filetree.fsentry.internal.FSEntry/hidden", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(FSEntry::key, "fleet.frontend.filetree.fsentry.internal.FSEntry/key", RTSchemaConstructor(false, false, true, true, false, false, false, false))
    RTdeclareAttribute(FSEntry::name, "fleet.frontend.filetree.fsentry.internal.FSEntry/name", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(FSEntry::parent, "fleet.frontend.filetree.fsentry.internal.FSEntry/parent", RTSchemaConstructor(false, true, false, false, false, true, false, false))
    // Ids go in the order hidden, key, name, parent, which matches the constructor parameters of
    // FSEntryGeneratedSchema.
    return FSEntryGeneratedSchema(RTfindAttribute(FSEntry::hidden)!!.toLong(), RTfindAttribute(FSEntry::key)!!.toLong(), RTfindAttribute(FSEntry::name)!!.toLong(), RTfindAttribute(FSEntry::parent)!!.toLong())
  }
}
