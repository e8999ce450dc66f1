/*
 * Registers the conflict markup entity type with the schema builder and returns the factory for
 * its instances. It first declares the supertypes. It then links each property that
 * ConflictMarkupEntity redeclares to the attribute already defined on its supertype, so both
 * property names read the same stored value. Finally it looks the attributes up again and packs
 * their ids, as Long values, into the schema object that the accessors in the Impl class read.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.LegacyDocumentComponentEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity

object ConflictMarkupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are declared from the most general up to the entity's own interface.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LegacyDocumentComponentEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyDocumentMarkupEntity::class)
    RTsuperclass(ConflictMarkupEntity::class)
    // The safe call skips linking without error when the attribute is not found.
    RTfindAttribute(LegacyDocumentMarkupEntity::interlines)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::interlines)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::inlays)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::inlays)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::intervals)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::intervals)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::postlines)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::postlines)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::gutterWidgets)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::gutterWidgets)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::layer)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::layer)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::debugName)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::debugName)
    }
    // document is taken from LegacyDocumentComponentEntity rather than from the markup supertype.
    RTfindAttribute(LegacyDocumentComponentEntity<*>::document)?.let {
      RTaddPropertyToAttribute(it, ConflictMarkupEntity::document)
    }
    // Unlike the safe calls above, !! throws here if any attribute is missing. The argument order
    // must match the schema constructor: document, debugName, gutterWidgets, inlays, interlines,
    // intervals, layer, postlines.
    return ConflictMarkupEntityGeneratedSchema(
      RTfindAttribute(LegacyDocumentComponentEntity<*>::document)!!.toLong(),
      RTfindAttribute(LegacyDocumentMarkupEntity::debugName)!!.toLong(),
      RTfindAttribute(LegacyDocumentMarkupEntity::gutterWidgets)!!.toLong(),
      RTfindAttribute(LegacyDocumentMarkupEntity::inlays)!!.toLong(),
      RTfindAttribute(LegacyDocumentMarkupEntity::interlines)!!.toLong(),
      RTfindAttribute(LegacyDocumentMarkupEntity::intervals)!!.toLong(),
      RTfindAttribute(LegacyDocumentMarkupEntity::layer)!!.toLong(),
      RTfindAttribute(LegacyDocumentMarkupEntity::postlines)!!.toLong()
    )
  }
}
