/*
 * Registers the FSSymlink entity schema with the builder. It declares its supertypes, ties
 * FSSymlink's properties to attributes already found for FSEntry, and declares the target
 * attribute. It returns a schema object holding each attribute's id as a Long.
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

public object FSSymlinkGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(FSEntry::class)
    RTsuperclass(FSSymlink::class)
    // This lookup runs before target is declared below, so the link is only made if target already
    // exists.
    RTfindAttribute(FSSymlink::target)?.let { RTaddPropertyToAttribute(it, FSSymlink::target) }
    RTfindAttribute(FSEntry::parent)?.let { RTaddPropertyToAttribute(it, FSSymlink::parent) }
    RTfindAttribute(FSEntry::key)?.let { RTaddPropertyToAttribute(it, FSSymlink::key) }
    RTfindAttribute(FSEntry::name)?.let { RTaddPropertyToAttribute(it, FSSymlink::name) }
    RTfindAttribute(FSEntry::hidden)?.let { RTaddPropertyToAttribute(it, FSSymlink::hidden) }
    // The constructor flags are passed through as given.
    RTdeclareAttribute(
      FSSymlink::target, "fleet.frontend.filetree.fsentry.internal.FSSymlink/target",
      RTSchemaConstructor(false, true, false, false, false, false, false, false)
    )
    // Every lookup here uses !!, so FSEntry's hidden, key, name and parent attributes must already
    // be registered, or this throws NullPointerException.
    return FSSymlinkGeneratedSchema(
      hiddenAttr =
        RTfindAttribute(FSEntry::hidden)!!.toLong(),
      keyAttr =
        RTfindAttribute(FSEntry::key)!!.toLong(),
      nameAttr =
        RTfindAttribute(FSEntry::name)!!.toLong(),
      parentAttr =
        RTfindAttribute(FSEntry::parent)!!.toLong(),
      targetAttr =
        RTfindAttribute(FSSymlink::target)!!.toLong(),
    )
  }
}
