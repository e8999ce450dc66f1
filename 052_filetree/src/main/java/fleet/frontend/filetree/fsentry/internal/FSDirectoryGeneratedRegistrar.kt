/*
 * Registers the FSDirectory entity schema with rhizomedb and returns a factory that holds the
 * resulting attribute ids. The supertypes are registered first. Then each attribute the builder
 * already knows for FSDirectory or FSEntry is bound to the matching FSDirectory property, and the
 * five FSDirectory attributes are declared under fully qualified names. Last, all nine ids are
 * read back as Longs into FSDirectoryGeneratedSchema.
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

object FSDirectoryGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs as an extension on SchemaBuilder, so the `this` passed to each RT call is the same
   * builder, and its state builds up across the steps below.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered from the root down: LegacyEntity, then FSEntry, then FSDirectory
    // itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, FSEntry::class)
    RTsuperclass(this, FSDirectory::class)
    // When the lookup returns null, ?.also skips the binding, so a property is attached only to an
    // attribute the builder already holds.
    RTfindAttribute(this, FSDirectory::mutex)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::mutex) }
    RTfindAttribute(this, FSDirectory::caseSensitivity)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::caseSensitivity) }
    RTfindAttribute(this, FSDirectory::singleChild)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::singleChild) }
    RTfindAttribute(this, FSDirectory::fetchRequest)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::fetchRequest) }
    RTfindAttribute(this, FSDirectory::fetchResult)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::fetchResult) }
    // Each inherited attribute is looked up by its FSEntry property but bound to the FSDirectory
    // property, so one attribute id serves both.
    RTfindAttribute(this, FSEntry::parent)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::parent) }
    RTfindAttribute(this, FSEntry::key)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::key) }
    RTfindAttribute(this, FSEntry::name)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::name) }
    RTfindAttribute(this, FSEntry::hidden)?.also { RTaddPropertyToAttribute(this, it, FSDirectory::hidden) }
    // Only the five FSDirectory attributes are declared here; the four FSEntry attributes are only
    // looked up.
    RTdeclareAttribute(this, FSDirectory::caseSensitivity, "fleet.frontend.filetree.fsentry.internal.FSDirectory/caseSensitivity", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(this, FSDirectory::fetchRequest, "fleet.frontend.filetree.fsentry.internal.FSDirectory/fetchRequest", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, FSDirectory::fetchResult, "fleet.frontend.filetree.fsentry.internal.FSDirectory/fetchResult", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(this, FSDirectory::mutex, "fleet.frontend.filetree.fsentry.internal.FSDirectory/mutex", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // singleChild differs from the other declarations only in the second flag; caseSensitivity and
    // mutex share one flag set.
    RTdeclareAttribute(this, FSDirectory::singleChild, "fleet.frontend.filetree.fsentry.internal.FSDirectory/singleChild", RTSchemaConstructor(false, true, false, false, false, false, false, false))
    // Each !! throws NullPointerException if its attribute is still not found, so all nine must
    // resolve by this point.
    return FSDirectoryGeneratedSchema(hiddenAttr = RTfindAttribute(this, FSEntry::hidden)!!.toLong(), keyAttr = RTfindAttribute(this, FSEntry::key)!!.toLong(), nameAttr = RTfindAttribute(this, FSEntry::name)!!.toLong(), parentAttr = RTfindAttribute(this, FSEntry::parent)!!.toLong(), caseSensitivityAttr = RTfindAttribute(this, FSDirectory::caseSensitivity)!!.toLong(), fetchRequestAttr = RTfindAttribute(this, FSDirectory::fetchRequest)!!.toLong(), fetchResultAttr = RTfindAttribute(this, FSDirectory::fetchResult)!!.toLong(), mutexAttr = RTfindAttribute(this, FSDirectory::mutex)!!.toLong(), singleChildAttr = RTfindAttribute(this, FSDirectory::singleChild)!!.toLong())
  }
}
