/*
 * Registers the OpenedTaggedDocument schema with the builder and returns the factory for its
 * entities. It records the two supertypes, binds each property to an attribute the builder already
 * knows, and declares the three attributes under qualified names. It then looks each attribute up
 * again to build the schema. Binding runs before declaration, so it only affects attributes
 * registered before this call; the final lookups run after, so all three are expected to be found.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object OpenedTaggedDocumentGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, OpenedTaggedDocument::class)
    // Bind the properties to attributes that are already registered
    val taggedFileAddressAttr3 = RTfindAttribute(this,OpenedTaggedDocument::taggedFileAddress)
    if (taggedFileAddressAttr3 != null) RTaddPropertyToAttribute(this,taggedFileAddressAttr3,OpenedTaggedDocument::taggedFileAddress)
    val documentRetainerAttr4 = RTfindAttribute(this,OpenedTaggedDocument::documentRetainer)
    if (documentRetainerAttr4 != null) RTaddPropertyToAttribute(this,documentRetainerAttr4,OpenedTaggedDocument::documentRetainer)
    val userEntityAttr5 = RTfindAttribute(this,OpenedTaggedDocument::userEntity)
    if (userEntityAttr5 != null) RTaddPropertyToAttribute(this,userEntityAttr5,OpenedTaggedDocument::userEntity)
    // The documentRetainer and userEntity declarations use identical flag sets, and
    // taggedFileAddress uses a different one.
    RTdeclareAttribute<OpenedTaggedDocument, DocumentRetainerEntity>(this,OpenedTaggedDocument::documentRetainer,"fleet.common.document.OpenedTaggedDocument/documentRetainer",RTSchemaConstructor(false,true,false,false,true,true,true,false))
    RTdeclareAttribute<OpenedTaggedDocument, TaggedFileAddress>(this,OpenedTaggedDocument::taggedFileAddress,"fleet.common.document.OpenedTaggedDocument/taggedFileAddress",RTSchemaConstructor(false,false,false,true,false,false,true,false))
    RTdeclareAttribute<OpenedTaggedDocument, Entity>(this,OpenedTaggedDocument::userEntity,"fleet.common.document.OpenedTaggedDocument/userEntity",RTSchemaConstructor(false,true,false,false,true,true,true,false))
    // The !! makes a failed lookup throw a NullPointerException instead of yielding a schema
    // without an attribute id. The ids are widened to Long in the constructor's parameter order.
    return OpenedTaggedDocumentGeneratedSchema(RTfindAttribute(this,OpenedTaggedDocument::documentRetainer)!!.toLong(), RTfindAttribute(this,OpenedTaggedDocument::taggedFileAddress)!!.toLong(), RTfindAttribute(this,OpenedTaggedDocument::userEntity)!!.toLong())
  }
}
