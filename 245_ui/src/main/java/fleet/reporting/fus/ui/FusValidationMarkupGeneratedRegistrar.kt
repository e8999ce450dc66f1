package fleet.reporting.fus.ui

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity

/**
 * Builds the runtime schema for FusValidationMarkup. It declares no attribute of its own: every
 * property is one of DocumentMarkupEntity's, bound here to this type's overriding property.
 */
object FusValidationMarkupGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes first, so that the inherited attributes can be found below.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(DocumentMarkupEntity::class)
    RTsuperclass(FusValidationMarkup::class)
    RTfindAttribute(DocumentMarkupEntity::interlines)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::interlines) }
    RTfindAttribute(DocumentMarkupEntity::inlays)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::inlays) }
    RTfindAttribute(DocumentMarkupEntity::intervals)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::intervals) }
    RTfindAttribute(DocumentMarkupEntity::postlines)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::postlines) }
    RTfindAttribute(DocumentMarkupEntity::gutterWidgets)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::gutterWidgets) }
    RTfindAttribute(DocumentMarkupEntity::layer)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::layer) }
    RTfindAttribute(DocumentMarkupEntity::debugName)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::debugName) }
    RTfindAttribute(DocumentComponentEntity<*>::document)?.let { RTaddPropertyToAttribute(it, FusValidationMarkup::document) }
    // Every lookup is asserted non-null: registration throws if an inherited attribute is missing.
    return FusValidationMarkupGeneratedSchema(
      documentAttr = RTfindAttribute(DocumentComponentEntity<*>::document)!!.toLong(),
      debugNameAttr = RTfindAttribute(DocumentMarkupEntity::debugName)!!.toLong(),
      gutterWidgetsAttr = RTfindAttribute(DocumentMarkupEntity::gutterWidgets)!!.toLong(),
      inlaysAttr = RTfindAttribute(DocumentMarkupEntity::inlays)!!.toLong(),
      interlinesAttr = RTfindAttribute(DocumentMarkupEntity::interlines)!!.toLong(),
      intervalsAttr = RTfindAttribute(DocumentMarkupEntity::intervals)!!.toLong(),
      layerAttr = RTfindAttribute(DocumentMarkupEntity::layer)!!.toLong(),
      postlinesAttr = RTfindAttribute(DocumentMarkupEntity::postlines)!!.toLong())
  }
}
