/*
 * Registers FSFileSymlink with the schema builder and returns the factory for its entities. It
 * first declares the supertypes. It then links each inherited property to the attribute already
 * registered for the FSEntry or FSSymlink property of the same name. Finally it packs those
 * attribute ids into an FSFileSymlinkGeneratedSchema.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object FSFileSymlinkGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, FSEntry::class)
    RTsuperclass(this, FSFile::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, FSEntry::class)
    RTsuperclass(this, FSSymlink::class)
    RTsuperclass(this, FSFileSymlink::class)
    // Each link is made only when the attribute is found; a missing attribute is skipped here.
    RTfindAttribute(this, FSEntry::parent)?.let { RTaddPropertyToAttribute(this, it, FSFileSymlink::parent) }
    RTfindAttribute(this, FSEntry::key)?.let { RTaddPropertyToAttribute(this, it, FSFileSymlink::key) }
    RTfindAttribute(this, FSEntry::name)?.let { RTaddPropertyToAttribute(this, it, FSFileSymlink::name) }
    RTfindAttribute(this, FSEntry::hidden)?.let { RTaddPropertyToAttribute(this, it, FSFileSymlink::hidden) }
    RTfindAttribute(this, FSSymlink::target)?.let { RTaddPropertyToAttribute(this, it, FSFileSymlink::target) }
    // Ids are passed by position in the constructor's order: hidden, key, name, parent, target.
    // Here a missing attribute throws through !! instead of being skipped.
    return FSFileSymlinkGeneratedSchema(
      RTfindAttribute(this, FSEntry::hidden)!!.toLong(),
      RTfindAttribute(this, FSEntry::key)!!.toLong(),
      RTfindAttribute(this, FSEntry::name)!!.toLong(),
      RTfindAttribute(this, FSEntry::parent)!!.toLong(),
      RTfindAttribute(this, FSSymlink::target)!!.toLong(),
    )
  }
}
