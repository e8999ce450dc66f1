/*
 * Backs the DocumentSyntaxEntity properties with database attributes. Each getter reads its
 * attribute for this entity through RTget and casts the result, and each setter writes through
 * RTset. The attribute handles come from the schema object passed in at construction.
 */
package fleet.frontend.lang

import andel.editor.DocumentComponentKey

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.ast.SyntaxDocumentComponent

class DocumentSyntaxEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: DocumentSyntaxEntityGeneratedSchema) : BaseEntity(eid, DocumentSyntaxEntity::class, initialized), DocumentSyntaxEntity {
  var entitySchema: DocumentSyntaxEntityGeneratedSchema = entitySchema
    private set

  override var document: fleet.common.document.DocumentEntity
    get() {
      return RTget(
             this,
             entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    }
    set(value) {
      RTset(
          this,
          entitySchema.documentAttr,
          value
      )
    }
  override var ast: ASTContainer
    get() {
      return RTget(
             this,
             entitySchema.astAttr) as ASTContainer
    }
    set(value) {
      RTset(
          this,
          entitySchema.astAttr,
          value
      )
    }
  override var syntaxKey: DocumentComponentKey<SyntaxDocumentComponent>
    get() {
      // This cast is unchecked for the generic type argument, so a stored key for another
      // component type passes here and fails only where it is used.
      return RTget(
             this,
             entitySchema.syntaxKeyAttr) as DocumentComponentKey<SyntaxDocumentComponent>
    }
    set(value) {
      RTset(
          this,
          entitySchema.syntaxKeyAttr,
          value
      )
    }
}
