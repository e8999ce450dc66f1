/*
 * Builds the database schema for FSRoot entities and returns the factory that creates them. It
 * first names the type chain from LegacyEntity through FSEntry and FSDirectory to FSRoot. It then
 * links FSRoot's overriding properties to attribute ids already found for the inherited ones, and
 * declares the two attributes FSRoot adds. Finally it resolves every attribute id and passes them
 * all to FSRootGeneratedSchema.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

public object FSRootGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are registered in order, from the most general type down to FSRoot itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, FSEntry::class)
    RTsuperclass(this, FSDirectory::class)
    RTsuperclass(this, FSRoot::class)
    // A lookup returns null when no attribute exists yet for that property, and then the link is
    // skipped rather than failing. The inherited lookups use the FSDirectory or FSEntry property
    // and attach the FSRoot override to that same id.
    val rootAttr: Long? = RTfindAttribute(this, FSRoot::root)
    if (rootAttr != null) RTaddPropertyToAttribute(this, rootAttr, FSRoot::root)
    val hostIdAttr: Long? = RTfindAttribute(this, FSRoot::hostId)
    if (hostIdAttr != null) RTaddPropertyToAttribute(this, hostIdAttr, FSRoot::hostId)
    val mutexAttr: Long? = RTfindAttribute(this, FSDirectory::mutex)
    if (mutexAttr != null) RTaddPropertyToAttribute(this, mutexAttr, FSRoot::mutex)
    val caseSensitivityAttr: Long? = RTfindAttribute(this,
        FSDirectory::caseSensitivity)
    if (caseSensitivityAttr != null) RTaddPropertyToAttribute(this, caseSensitivityAttr,
        FSRoot::caseSensitivity)
    val singleChildAttr: Long? = RTfindAttribute(this, FSDirectory::singleChild)
    if (singleChildAttr != null) RTaddPropertyToAttribute(this, singleChildAttr,
        FSRoot::singleChild)
    val fetchRequestAttr: Long? = RTfindAttribute(this, FSDirectory::fetchRequest)
    if (fetchRequestAttr != null) RTaddPropertyToAttribute(this, fetchRequestAttr,
        FSRoot::fetchRequest)
    val fetchResultAttr: Long? = RTfindAttribute(this, FSDirectory::fetchResult)
    if (fetchResultAttr != null) RTaddPropertyToAttribute(this, fetchResultAttr,
        FSRoot::fetchResult)
    val parentAttr: Long? = RTfindAttribute(this, FSEntry::parent)
    if (parentAttr != null) RTaddPropertyToAttribute(this, parentAttr, FSRoot::parent)
    val keyAttr: Long? = RTfindAttribute(this, FSEntry::key)
    if (keyAttr != null) RTaddPropertyToAttribute(this, keyAttr, FSRoot::key)
    val nameAttr: Long? = RTfindAttribute(this, FSEntry::name)
    if (nameAttr != null) RTaddPropertyToAttribute(this, nameAttr, FSRoot::name)
    val hiddenAttr: Long? = RTfindAttribute(this, FSEntry::hidden)
    if (hiddenAttr != null) RTaddPropertyToAttribute(this, hiddenAttr, FSRoot::hidden)
    // hostId and root are declared under their fully qualified names. The flag lists passed to
    // RTSchemaConstructor differ only in their third value.
    RTdeclareAttribute(this, FSRoot::hostId,
        "fleet.frontend.filetree.fsentry.internal.FSRoot/hostId",
        RTSchemaConstructor(
          false,false,true,false,false,false,true,false))
    RTdeclareAttribute(this, FSRoot::root,
        "fleet.frontend.filetree.fsentry.internal.FSRoot/root",
        RTSchemaConstructor(
          false,false,false,false,false,false,true,false))
    // Every lookup here uses !!, so registration throws NullPointerException if any attribute is
    // still missing at this point. The arguments are positional Longs in the schema constructor's
    // parameter order, so swapping two of them would still compile but would mismatch the ids.
    return FSRootGeneratedSchema(
        RTfindAttribute(this, FSEntry::hidden)!!.toLong(), RTfindAttribute(this, FSEntry::key)!!.toLong(),
        RTfindAttribute(this, FSEntry::name)!!.toLong(), RTfindAttribute(this, FSEntry::parent)!!.toLong(),
        RTfindAttribute(this, FSDirectory::caseSensitivity)!!.toLong(),
        RTfindAttribute(this, FSDirectory::fetchRequest)!!.toLong(),
        RTfindAttribute(this, FSDirectory::fetchResult)!!.toLong(), RTfindAttribute(this,
            FSDirectory::mutex)!!.toLong(), RTfindAttribute(this, FSDirectory::singleChild)!!.toLong(),
        RTfindAttribute(this, FSRoot::hostId)!!.toLong(), RTfindAttribute(this, FSRoot::root)!!.toLong())
  }
}
