/*
 * Registers the schema for AddedLinesMarkupEntity with the rhizomedb schema builder and returns
 * the schema object whose attribute ids the generated entity class reads. Supertypes are declared
 * first. Each inherited attribute is then looked up and, when present, also bound to the
 * AddedLinesMarkupEntity property of the same name, so both property references resolve to one
 * attribute. Only diffModal is declared here as a new attribute; the rest come from the
 * supertypes. Finally every attribute id is fetched again and passed to
 * AddedLinesMarkupEntityGeneratedSchema.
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

public object AddedLinesMarkupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes go first so that the RTfindAttribute calls below can find the attributes those
    // types declare.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, DocumentMarkupEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, AddedLinesMarkupEntity::class)
    // diffModal is declared only further down, so this lookup succeeds only if the attribute is
    // already present in the builder; when it returns null, the binding is skipped.
    var diffModalAttr: Int? = RTfindAttribute(this, AddedLinesMarkupEntity::diffModal)
    if (diffModalAttr != null) {
      RTaddPropertyToAttribute(this, diffModalAttr, AddedLinesMarkupEntity::diffModal)
    }
    // Each block below follows one pattern: look up the attribute by the supertype's property and,
    // if it is found, bind this entity's override to the same id, so reads through either
    // reference reach one attribute.
    var interlinesAttr: Int? = RTfindAttribute(this,
        DocumentMarkupEntity::interlines)
    if (interlinesAttr != null) {
      RTaddPropertyToAttribute(this, interlinesAttr, AddedLinesMarkupEntity::interlines)
    }
    var inlaysAttr: Int? = RTfindAttribute(this,
        DocumentMarkupEntity::inlays)
    if (inlaysAttr != null) {
      RTaddPropertyToAttribute(this, inlaysAttr, AddedLinesMarkupEntity::inlays)
    }
    var intervalsAttr: Int? = RTfindAttribute(this,
        DocumentMarkupEntity::intervals)
    if (intervalsAttr != null) {
      RTaddPropertyToAttribute(this, intervalsAttr, AddedLinesMarkupEntity::intervals)
    }
    var postlinesAttr: Int? = RTfindAttribute(this,
        DocumentMarkupEntity::postlines)
    if (postlinesAttr != null) {
      RTaddPropertyToAttribute(this, postlinesAttr, AddedLinesMarkupEntity::postlines)
    }
    var gutterWidgetsAttr: Int? = RTfindAttribute(this,
        DocumentMarkupEntity::gutterWidgets)
    if (gutterWidgetsAttr != null) {
      RTaddPropertyToAttribute(this, gutterWidgetsAttr, AddedLinesMarkupEntity::gutterWidgets)
    }
    var layerAttr: Int? = RTfindAttribute(this, DocumentMarkupEntity::layer)
    if (layerAttr != null) {
      RTaddPropertyToAttribute(this, layerAttr, AddedLinesMarkupEntity::layer)
    }
    var debugNameAttr: Int? = RTfindAttribute(this,
        DocumentMarkupEntity::debugName)
    if (debugNameAttr != null) {
      RTaddPropertyToAttribute(this, debugNameAttr, AddedLinesMarkupEntity::debugName)
    }
    var documentAttr: Int? = RTfindAttribute(this,
        DocumentComponentEntity::document)
    if (documentAttr != null) {
      RTaddPropertyToAttribute(this, documentAttr, AddedLinesMarkupEntity::document)
    }
    var editorAttr: Int? =
        RTfindAttribute(this,
        EditorComponentEntity<*>::editor)
    if (editorAttr != null) {
      RTaddPropertyToAttribute(this, editorAttr, AddedLinesMarkupEntity::editor)
    }
    // Declares the one attribute this type adds, keyed by its fully qualified name string.
    RTdeclareAttribute(this, AddedLinesMarkupEntity::diffModal,
        "fleet.diff.frontend.AddedLinesMarkupEntity/diffModal",
        RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // Every lookup is forced with !!, so registration throws if any supertype attribute or
    // diffModal is still missing at this point; the arguments are positional, so their order must
    // match the schema constructor's parameter order.
    return AddedLinesMarkupEntityGeneratedSchema(
      RTfindAttribute(this, DocumentComponentEntity::document)!!,
      RTfindAttribute(this, DocumentMarkupEntity::debugName)!!,
      RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)!!,
      RTfindAttribute(this, DocumentMarkupEntity::inlays)!!,
      RTfindAttribute(this, DocumentMarkupEntity::interlines)!!,
      RTfindAttribute(this, DocumentMarkupEntity::intervals)!!,
      RTfindAttribute(this, DocumentMarkupEntity::layer)!!,
      RTfindAttribute(this, DocumentMarkupEntity::postlines)!!,
      RTfindAttribute(this, EditorComponentEntity<*>::editor)!!,
      RTfindAttribute(this, AddedLinesMarkupEntity::diffModal)!!)
  }
}
