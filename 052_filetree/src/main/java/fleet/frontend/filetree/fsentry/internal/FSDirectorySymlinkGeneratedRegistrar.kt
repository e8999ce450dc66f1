/*
 * Builds the database schema for a directory symlink entity: it declares the entity's supertypes
 * on the schema builder and reuses the attributes those supertypes define for the symlink's own
 * properties. It then returns a factory holding the attribute ids. Every call goes to one builder,
 * so all steps share its state, and the attribute lookups come after the supertype declarations.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object FSDirectorySymlinkGeneratedRegistrar : SchemaRegistrar {
  /**
   * Returns an FSDirectorySymlinkGeneratedSchema, which later turns entity ids into symlink
   * objects.
   */
  override fun SchemaBuilder.registerSchema() : EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, FSEntry::class)
    RTsuperclass(this, FSDirectory::class)
    // this_0 and this_1 are only aliases of the same builder, so the supertype calls below add to
    // the declarations above.
    val this_0 = this
    RTsuperclass(this_0, LegacyEntity::class)
    RTsuperclass(this_0, FSEntry::class)
    val this_1 = this_0
    RTsuperclass(this_1, FSSymlink::class)
    RTsuperclass(this_1, FSDirectorySymlink::class)
    // Each pair looks up the attribute a supertype property owns and, when it is found, binds the
    // matching FSDirectorySymlink property to it, so both properties read and write one stored
    // value; a missing attribute is skipped here.
    var attribute = RTfindAttribute(this_1, FSDirectory::mutex)
    if (attribute != null) RTaddPropertyToAttribute(this_1, attribute, FSDirectorySymlink::mutex)
    var attribute_0 = RTfindAttribute(this_1, FSDirectory::caseSensitivity)
    if (attribute_0 != null) RTaddPropertyToAttribute(this_1, attribute_0, FSDirectorySymlink::caseSensitivity)
    var attribute_1 = RTfindAttribute(this_1, FSDirectory::singleChild)
    if (attribute_1 != null) RTaddPropertyToAttribute(this_1, attribute_1, FSDirectorySymlink::singleChild)
    var attribute_2 = RTfindAttribute(this_1, FSDirectory::fetchRequest)
    if (attribute_2 != null) RTaddPropertyToAttribute(this_1, attribute_2, FSDirectorySymlink::fetchRequest)
    var attribute_3 = RTfindAttribute(this_1, FSDirectory::fetchResult)
    if (attribute_3 != null) RTaddPropertyToAttribute(this_1, attribute_3, FSDirectorySymlink::fetchResult)
    var attribute_4 = RTfindAttribute(this_1, FSEntry::parent)
    if (attribute_4 != null) RTaddPropertyToAttribute(this_1, attribute_4, FSDirectorySymlink::parent)
    var attribute_5 = RTfindAttribute(this_1, FSEntry::key)
    if (attribute_5 != null) RTaddPropertyToAttribute(this_1, attribute_5, FSDirectorySymlink::key)
    var attribute_6 = RTfindAttribute(this_1, FSEntry::name)
    if (attribute_6 != null) RTaddPropertyToAttribute(this_1, attribute_6, FSDirectorySymlink::name)
    var attribute_7 = RTfindAttribute(this_1, FSEntry::hidden)
    if (attribute_7 != null) RTaddPropertyToAttribute(this_1, attribute_7, FSDirectorySymlink::hidden)
    var attribute_8 = RTfindAttribute(this_1, FSSymlink::target)
    if (attribute_8 != null) RTaddPropertyToAttribute(this_1, attribute_8, FSDirectorySymlink::target)
    // The ids are passed by position (hidden, key, name, parent, then the directory fields, then
    // target) to match the schema constructor; any attribute still not found makes its !! throw a
    // NullPointerException.
    return FSDirectorySymlinkGeneratedSchema(RTfindAttribute(this_1, FSEntry::hidden)!!.toLong(), RTfindAttribute(this_1, FSEntry::key)!!.toLong(), RTfindAttribute(this_1, FSEntry::name)!!.toLong(), RTfindAttribute(this_1, FSEntry::parent)!!.toLong(), RTfindAttribute(this_1, FSDirectory::caseSensitivity)!!.toLong(), RTfindAttribute(this_1, FSDirectory::fetchRequest)!!.toLong(), RTfindAttribute(this_1, FSDirectory::fetchResult)!!.toLong(), RTfindAttribute(this_1, FSDirectory::mutex)!!.toLong(), RTfindAttribute(this_1, FSDirectory::singleChild)!!.toLong(), RTfindAttribute(this_1, FSSymlink::target)!!.toLong())
  }
}
