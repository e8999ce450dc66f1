/*
 * Registers a per-language highlighter as a database entity: a language ID, indexed so it can be
 * looked up by value, paired with a function stored as a transient attribute.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class FrontendMarkupEntity(override val eid: EID) : Entity {
  companion object : EntityType<FrontendMarkupEntity>(FrontendMarkupEntity::class,
                                                      ::FrontendMarkupEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    /**
     * The function maps a syntax node to markup data, or to null.
     */
    val HighlighterAttr = requiredTransient<(SyntaxNode) -> FrontendMarkupData?>("highlighter")
  }

  val languageId by LanguageIdAttr
  val highlighter by HighlighterAttr
}
