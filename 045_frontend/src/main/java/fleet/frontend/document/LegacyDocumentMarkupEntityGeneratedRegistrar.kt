/*
 * Builds the schema for LegacyDocumentMarkupEntity in three passes on a SchemaBuilder. It names
 * four superclasses, then binds each property to an attribute already found under its own or an
 * inherited reference, then declares an attribute for each of the seven properties the entity
 * owns. Last it looks every attribute up again and packs their ids, as Longs, into a
 * LegacyDocumentMarkupEntityGeneratedSchema. That schema is the EntityFactory returned to the
 * caller, and it creates the entity objects.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.LegacyDocumentComponentEntity

object LegacyDocumentMarkupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are named before any attribute lookup, and they include the
    // LegacyDocumentMarkupEntity interface itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LegacyDocumentComponentEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyDocumentMarkupEntity::class)
    // RTfindAttribute returns a nullable result, and ?.let skips the binding on null instead of
    // failing. The same pattern repeats for each property below.
    RTfindAttribute(LegacyDocumentMarkupEntity::interlines)?.let {
      RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::interlines)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::inlays)?.let { RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::inlays) }
    RTfindAttribute(LegacyDocumentMarkupEntity::intervals)?.let { RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::intervals) }
    RTfindAttribute(LegacyDocumentMarkupEntity::postlines)?.let {
      RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::postlines)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::gutterWidgets)?.let {
      RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::gutterWidgets)
    }
    RTfindAttribute(LegacyDocumentMarkupEntity::layer)?.let { RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::layer) }
    RTfindAttribute(LegacyDocumentMarkupEntity::debugName)?.let { RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::debugName) }
    // The document property is bound to the attribute declared for
    // LegacyDocumentComponentEntity<*>::document, and no attribute of its own is declared for it
    // below.
    RTfindAttribute(LegacyDocumentComponentEntity<*>::document)?.let { RTaddPropertyToAttribute(it, LegacyDocumentMarkupEntity::document) }
    // Each attribute name is the entity interface's qualified name, a slash and the property name.
    // All are optional (mandatory = false), and none is flagged as an entity or tuple reference.
    // debugName alone is indexed, and it is flagged as a component together with layer.
    RTdeclareAttribute(LegacyDocumentMarkupEntity::debugName, "fleet.frontend.document.LegacyDocumentMarkupEntity/debugName",
                       RTSchemaConstructor(mandatory = false, unique = false, indexed = true, entityRef = false, tupleRef = false,
                                           cascadeDeleteByThis = false, isComponent = true, lockForWrite = false))
    // gutterWidgets, inlays, interlines, intervals and postlines share the same settings, with
    // every flag false.
    RTdeclareAttribute(LegacyDocumentMarkupEntity::gutterWidgets, "fleet.frontend.document.LegacyDocumentMarkupEntity/gutterWidgets",
                       RTSchemaConstructor(mandatory = false, unique = false, indexed = false, entityRef = false, tupleRef = false,
                                           cascadeDeleteByThis = false, isComponent = false, lockForWrite = false))
    RTdeclareAttribute(LegacyDocumentMarkupEntity::inlays, "fleet.frontend.document.LegacyDocumentMarkupEntity/inlays",
                       RTSchemaConstructor(mandatory = false, unique = false, indexed = false, entityRef = false, tupleRef = false,
                                           cascadeDeleteByThis = false, isComponent = false, lockForWrite = false))
    RTdeclareAttribute(LegacyDocumentMarkupEntity::interlines, "fleet.frontend.document.LegacyDocumentMarkupEntity/interlines",
                       RTSchemaConstructor(mandatory = false, unique = false, indexed = false, entityRef = false, tupleRef = false,
                                           cascadeDeleteByThis = false, isComponent = false, lockForWrite = false))
    RTdeclareAttribute(LegacyDocumentMarkupEntity::intervals, "fleet.frontend.document.LegacyDocumentMarkupEntity/intervals",
                       RTSchemaConstructor(mandatory = false, unique = false, indexed = false, entityRef = false, tupleRef = false,
                                           cascadeDeleteByThis = false, isComponent = false, lockForWrite = false))
    // layer differs from the Intervals attributes only by isComponent = true.
    RTdeclareAttribute(LegacyDocumentMarkupEntity::layer, "fleet.frontend.document.LegacyDocumentMarkupEntity/layer",
                       RTSchemaConstructor(mandatory = false, unique = false, indexed = false, entityRef = false, tupleRef = false,
                                           cascadeDeleteByThis = false, isComponent = true, lockForWrite = false))
    RTdeclareAttribute(LegacyDocumentMarkupEntity::postlines, "fleet.frontend.document.LegacyDocumentMarkupEntity/postlines",
                       RTSchemaConstructor(mandatory = false, unique = false, indexed = false, entityRef = false, tupleRef = false,
                                           cascadeDeleteByThis = false, isComponent = false, lockForWrite = false))
    // Every lookup here uses !!, so registration throws if any attribute is still missing. The
    // seven declarations above come before it, and documentAttr depends on the attribute
    // registered for LegacyDocumentComponentEntity. Each id is converted with toLong to match the
    // schema's Long fields.
    return LegacyDocumentMarkupEntityGeneratedSchema(documentAttr = RTfindAttribute(
      LegacyDocumentComponentEntity<*>::document)!!.toLong(), debugNameAttr = RTfindAttribute(
      LegacyDocumentMarkupEntity::debugName)!!.toLong(), gutterWidgetsAttr = RTfindAttribute(
      LegacyDocumentMarkupEntity::gutterWidgets)!!.toLong(), inlaysAttr = RTfindAttribute(
      LegacyDocumentMarkupEntity::inlays)!!.toLong(), interlinesAttr = RTfindAttribute(
      LegacyDocumentMarkupEntity::interlines)!!.toLong(), intervalsAttr = RTfindAttribute(
      LegacyDocumentMarkupEntity::intervals)!!.toLong(), layerAttr = RTfindAttribute(
      LegacyDocumentMarkupEntity::layer)!!.toLong(), postlinesAttr = RTfindAttribute(
      LegacyDocumentMarkupEntity::postlines)!!.toLong())
  }
}
