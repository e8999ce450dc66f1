package fleet.frontend.lang

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class WordUnderCaretSyntaxAdditionGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: WordUnderCaretSyntaxAdditionGeneratedSchema) :
  BaseEntity(
    eid,
    WordUnderCaretSyntaxAddition::class,
    initialized,
  ),
  WordUnderCaretSyntaxAddition {
  /**
   * Stored value lives in the attribute found by the registrar, shared with
   * SyntaxAdditionEntity::documentSyntax.
   */
  override var documentSyntax: DocumentSyntaxEntity
    get() = RTget(this, entitySchema.documentSyntaxAttr) as DocumentSyntaxEntity
    set(newValue) = RTset(this, entitySchema.documentSyntaxAttr, newValue)
}
