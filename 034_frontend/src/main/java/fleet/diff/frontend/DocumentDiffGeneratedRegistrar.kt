/*
 * Builds the DocumentDiff schema in a fixed order. It registers three superclasses, attaches
 * DocumentDiff's properties to any attributes that already exist, and declares the diff,
 * diffOperation and oldDocument attributes. It then returns a DocumentDiffGeneratedSchema holding
 * all four attribute ids, and that object is the factory that creates DocumentDiffGeneratedImpl
 * instances bound to those ids.
 */
package fleet.diff.frontend

import andel.operation.Operation
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.diff.common.SideBySideDiff

public object DocumentDiffGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(DocumentDiff::class)
    // Each lookup may return null, and then the let block is skipped and no property is attached.
    // document is looked up on DocumentComponentEntity and attached as DocumentDiff::document, so
    // both share one attribute.
    RTfindAttribute(DocumentDiff::oldDocument)?.let {
      RTaddPropertyToAttribute(it, DocumentDiff::oldDocument)
    }
    RTfindAttribute(DocumentDiff::diffOperation)?.let {
      RTaddPropertyToAttribute(it, DocumentDiff::diffOperation)
    }
    RTfindAttribute(DocumentDiff::diff)?.let {
      RTaddPropertyToAttribute(it, DocumentDiff::diff)
    }
    RTfindAttribute(DocumentComponentEntity::document)?.let {
      RTaddPropertyToAttribute(it, DocumentDiff::document)
    }
    // diff and diffOperation are single-valued, optional, unindexed and cached.
    RTdeclareAttribute<DocumentDiff, SideBySideDiff>(
        DocumentDiff::diff, "fleet.diff.frontend.DocumentDiff/diff", RTSchemaConstructor(
        isMulti = false,
        indexAttribute = false,
        unique = false,
        isComponent = false,
        cascadeDeleteBy = false,
        required = false,
        caching = true,
        isRefType = false))
    RTdeclareAttribute<DocumentDiff, Operation>(
        DocumentDiff::diffOperation, "fleet.diff.frontend.DocumentDiff/diffOperation",
        RTSchemaConstructor(isMulti = false, indexAttribute = false, unique = false, isComponent = false,
            cascadeDeleteBy = false, required = false, caching = true, isRefType = false))
    // oldDocument differs from the other two only in being indexed and required.
    RTdeclareAttribute<DocumentDiff, DocumentEntity>(
        DocumentDiff::oldDocument, "fleet.diff.frontend.DocumentDiff/oldDocument", RTSchemaConstructor(
        isMulti = false,
        indexAttribute = true,
        unique = false,
        isComponent = false,
        cascadeDeleteBy = false,
        required = true,
        caching = true,
        isRefType = false))
    // These lookups run after the declarations above, so the three new attributes are found.
    // document is not declared in this method, and the !! throws if no attribute exists for it.
    return DocumentDiffGeneratedSchema(RTfindAttribute(DocumentComponentEntity::document)!!.toLong(),
        RTfindAttribute(DocumentDiff::diff)!!.toLong(),
        RTfindAttribute(DocumentDiff::diffOperation)!!.toLong(),
        RTfindAttribute(DocumentDiff::oldDocument)!!.toLong())
  }
}
