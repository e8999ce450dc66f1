/*
 * Keeps the documentSyntax attribute id and builds word-under-caret syntax addition entities that
 * share this schema.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@GeneratedCode
class WordUnderCaretSyntaxAdditionGeneratedSchema(val documentSyntaxAttr: Long) : EntityFactory {
  override fun create(
    eid: Int,
    initialized: Boolean,
  ): Entity = WordUnderCaretSyntaxAdditionGeneratedImpl(eid, initialized, this)
}
