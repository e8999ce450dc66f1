/*
 * Builds the database schema for DocumentMarkupEntity inside a SchemaBuilder and returns a factory
 * that holds the resulting attribute ids. Registration follows a fixed sequence. It names four
 * superclasses, binds each property to any attribute already registered for it, and declares seven
 * attributes of its own under class-qualified names. It then looks every attribute up again to
 * build DocumentMarkupEntityGeneratedSchema. The document property is never declared here: it
 * reuses DocumentComponentEntity's attribute, so that attribute must exist before the final
 * lookups.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.common.document.DocumentComponentEntity

/**
 * A stateless singleton. registerSchema has SchemaBuilder as its receiver, so it can only be run
 * inside a builder's scope.
 */
object DocumentMarkupEntityGeneratedRegistrar: SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The four superclass registrations, DocumentMarkupEntity itself included, come before any
        // attribute lookup or declaration in this method.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DocumentComponentEntity::class)
        RTsuperclass(RetractableEntity::class)
        RTsuperclass(DocumentMarkupEntity::class)
        // Properties whose attribute is already registered are bound to that attribute
        RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::interlines)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::interlines) }
        RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::inlays)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::inlays) }
        RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::intervals)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::intervals) }
        RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::postlines)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::postlines) }
        RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::gutterWidgets)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::gutterWidgets) }
        RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::layer)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::layer) }
        RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::debugName)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::debugName) }
        // The inherited document property is looked up through DocumentComponentEntity's property
        // but bound to DocumentMarkupEntity::document, so both properties share one attribute.
        RTfindAttribute<DocumentComponentEntity, Any?>(DocumentComponentEntity::document)?.let { attr -> RTaddPropertyToAttribute(attr, DocumentMarkupEntity::document) }
        // Each attribute name is the fully qualified class name, a slash, and the property name.
        // debugName is typed String and layer is typed Int, while the rest are Any?. Only these
        // two set compositionallyIndexed.
        RTdeclareAttribute<DocumentMarkupEntity, String>(DocumentMarkupEntity::debugName, "fleet.frontend.document.DocumentMarkupEntity/debugName", RTSchemaConstructor(isLong = false, isComponent = false, isRefAttr = true, isIndexed = false, hasDefault = false, isGenerated = false, compositionallyIndexed = true, isUnique = false))
        RTdeclareAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::gutterWidgets, "fleet.frontend.document.DocumentMarkupEntity/gutterWidgets", RTSchemaConstructor(isLong = false, isComponent = false, isRefAttr = false, isIndexed = false, hasDefault = false, isGenerated = false, compositionallyIndexed = false, isUnique = false))
        RTdeclareAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::inlays, "fleet.frontend.document.DocumentMarkupEntity/inlays", RTSchemaConstructor(isLong = false, isComponent = false, isRefAttr = false, isIndexed = false, hasDefault = false, isGenerated = false, compositionallyIndexed = false, isUnique = false))
        RTdeclareAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::interlines, "fleet.frontend.document.DocumentMarkupEntity/interlines", RTSchemaConstructor(isLong = false, isComponent = false, isRefAttr = false, isIndexed = false, hasDefault = false, isGenerated = false, compositionallyIndexed = false, isUnique = false))
        RTdeclareAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::intervals, "fleet.frontend.document.DocumentMarkupEntity/intervals", RTSchemaConstructor(isLong = false, isComponent = false, isRefAttr = false, isIndexed = false, hasDefault = false, isGenerated = false, compositionallyIndexed = false, isUnique = false))
        RTdeclareAttribute<DocumentMarkupEntity, Int>(DocumentMarkupEntity::layer, "fleet.frontend.document.DocumentMarkupEntity/layer", RTSchemaConstructor(isLong = false, isComponent = false, isRefAttr = false, isIndexed = false, hasDefault = false, isGenerated = false, compositionallyIndexed = true, isUnique = false))
        RTdeclareAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::postlines, "fleet.frontend.document.DocumentMarkupEntity/postlines", RTSchemaConstructor(isLong = false, isComponent = false, isRefAttr = false, isIndexed = false, hasDefault = false, isGenerated = false, compositionallyIndexed = false, isUnique = false))
        // Every lookup here uses !!, so any attribute still unregistered, including document,
        // which this method never declares, throws NullPointerException. The arguments are
        // positional and must follow the schema constructor's order: document, debugName,
        // gutterWidgets, inlays, interlines, intervals, layer, postlines. Swapping two would give
        // entities the wrong attribute id without any compile error.
        return DocumentMarkupEntityGeneratedSchema(
          RTfindAttribute<DocumentComponentEntity, Any?>(DocumentComponentEntity::document)!!.toLong(),
          RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::debugName)!!.toLong(),
          RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::gutterWidgets)!!.toLong(),
          RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::inlays)!!.toLong(),
          RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::interlines)!!.toLong(),
          RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::intervals)!!.toLong(),
          RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::layer)!!.toLong(),
          RTfindAttribute<DocumentMarkupEntity, Any?>(DocumentMarkupEntity::postlines)!!.toLong()
        )
    }
}
