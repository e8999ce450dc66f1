/*
 * Registers the DiffMarkup entity type with the schema builder and returns the factory that
 * creates its instances. First it lists the supertypes. Then, for each property that DiffMarkup
 * shares with a parent type, it finds the attribute that parent already owns and attaches the
 * DiffMarkup property to it, so both names map to one stored attribute. diffModalEntity is the
 * only attribute declared here. The last step looks up every attribute id again and passes them
 * into DiffMarkupGeneratedSchema, in the order of that constructor's parameters.
 */
package fleet.diff.frontend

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

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

object DiffMarkupGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(DocumentMarkupEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(DiffMarkup::class)
    // If this lookup finds nothing, the null check skips the attach step, and the
    // RTdeclareAttribute call below still registers the property.
    val diffModalEntityAttrNS = RTfindAttribute(DiffMarkup::diffModalEntity)
    if(diffModalEntityAttrNS != null)
      RTaddPropertyToAttribute(diffModalEntityAttrNS, DiffMarkup::diffModalEntity)
    // Each inherited attribute is found through the parent's property reference but is attached
    // under DiffMarkup's own reference. A null lookup skips the attach without any error.
    val interlinesAttrNS = RTfindAttribute(DocumentMarkupEntity::interlines)
    if(interlinesAttrNS != null)
      RTaddPropertyToAttribute(interlinesAttrNS, DiffMarkup::interlines)
    val inlaysAttrNS = RTfindAttribute(DocumentMarkupEntity::inlays)
    if(inlaysAttrNS != null)
      RTaddPropertyToAttribute(inlaysAttrNS, DiffMarkup::inlays)
    val intervalsAttrNS = RTfindAttribute(DocumentMarkupEntity::intervals)
    if(intervalsAttrNS != null)
      RTaddPropertyToAttribute(intervalsAttrNS, DiffMarkup::intervals)
    val postlinesAttrNS = RTfindAttribute(DocumentMarkupEntity::postlines)
    if(postlinesAttrNS != null)
      RTaddPropertyToAttribute(postlinesAttrNS, DiffMarkup::postlines)
    val gutterWidgetsAttrNS = RTfindAttribute(DocumentMarkupEntity::gutterWidgets)
    if(gutterWidgetsAttrNS != null)
      RTaddPropertyToAttribute(gutterWidgetsAttrNS, DiffMarkup::gutterWidgets)
    val layerAttrNS = RTfindAttribute(DocumentMarkupEntity::layer)
    if(layerAttrNS != null)
      RTaddPropertyToAttribute(layerAttrNS, DiffMarkup::layer)
    val debugNameAttrNS = RTfindAttribute(DocumentMarkupEntity::debugName)
    if(debugNameAttrNS != null)
      RTaddPropertyToAttribute(debugNameAttrNS, DiffMarkup::debugName)
    val documentAttrNS = RTfindAttribute(DocumentComponentEntity::document)
    if(documentAttrNS != null)
      RTaddPropertyToAttribute(documentAttrNS, DiffMarkup::document)
    val editorAttrNS = RTfindAttribute(EditorComponentEntity::editor)
    if(editorAttrNS != null)
      RTaddPropertyToAttribute(editorAttrNS, DiffMarkup::editor)
    // The stored name joins the qualified type name and the property name with a slash. The eight
    // constructor flags are passed through as they stand.
    RTdeclareAttribute(DiffMarkup::diffModalEntity, "fleet.diff.frontend.DiffMarkup/diffModalEntity", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // Every id is looked up again and forced with !!, so registration throws a
    // NullPointerException if any attribute is still missing, including one the null checks above
    // skipped. All arguments are Long, so swapping two would still compile but would make the
    // entity read the wrong attributes.
    return DiffMarkupGeneratedSchema(RTfindAttribute(DocumentComponentEntity::document)!!.toLong(), RTfindAttribute(DocumentMarkupEntity::debugName)!!.toLong(), RTfindAttribute(DocumentMarkupEntity::gutterWidgets)!!.toLong(), RTfindAttribute(DocumentMarkupEntity::inlays)!!.toLong(), RTfindAttribute(DocumentMarkupEntity::interlines)!!.toLong(), RTfindAttribute(DocumentMarkupEntity::intervals)!!.toLong(), RTfindAttribute(DocumentMarkupEntity::layer)!!.toLong(), RTfindAttribute(DocumentMarkupEntity::postlines)!!.toLong(), RTfindAttribute(EditorComponentEntity::editor)!!.toLong(), RTfindAttribute(DiffMarkup::diffModalEntity)!!.toLong())
  }
}
