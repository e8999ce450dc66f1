/*
 * Registers the DiffExpansionHolder schema. It declares the supertypes, links the holder's
 * properties to attributes that already exist for them, and declares the expanded attribute. It
 * then returns a schema object holding the three resolved attribute ids. That schema acts as the
 * factory for DiffExpansionHolderGeneratedImpl instances.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity

object DiffExpansionHolderGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(DiffExpansionHolder::class)
    // When an attribute is found for a property, the holder's property is attached to it. This
    // lets editor and document share the attributes of EditorComponentEntity and
    // DocumentComponentEntity rather than getting separate ones.
    val expandedPropertyId = RTfindAttribute(DiffExpansionHolder::expanded)
    if (expandedPropertyId != null) {
      RTaddPropertyToAttribute(expandedPropertyId, DiffExpansionHolder::expanded)
    }
    val editorPropertyId = RTfindAttribute(EditorComponentEntity::editor)
    if (editorPropertyId != null) {
      RTaddPropertyToAttribute(editorPropertyId, DiffExpansionHolder::editor)
    }
    val documentPropertyId = RTfindAttribute(DocumentComponentEntity::document)
    if (documentPropertyId != null) {
      RTaddPropertyToAttribute(documentPropertyId, DiffExpansionHolder::document)
    }
    // Declares expanded under a fixed, fully qualified string name. This runs after the lookup
    // above, so on a first registration that lookup can come back null.
    RTdeclareAttribute(DiffExpansionHolder::expanded, "fleet.diff.frontend.DiffExpansionHolder/expanded", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each !! makes registration throw if any of the three attributes still cannot be resolved
    // here.
    return DiffExpansionHolderGeneratedSchema(documentAttr = RTfindAttribute(DocumentComponentEntity::document)!!.toLong(), editorAttr = RTfindAttribute(EditorComponentEntity::editor)!!.toLong(), expandedAttr = RTfindAttribute(DiffExpansionHolder::expanded)!!.toLong())
  }
}
