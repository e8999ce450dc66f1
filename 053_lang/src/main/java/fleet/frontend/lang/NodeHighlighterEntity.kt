/*
 * Records one highlighter function per language as a database entity, with the language id indexed
 * so a language's highlighter can be looked up.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

import elnovia.model.components.editor.TextAttributesKey

data class NodeHighlighterEntity(override val eid: Int) : Entity {
  val languageId by LanguageIdAttr
  val highlighter by HighlighterAttr

  companion object : EntityType<NodeHighlighterEntity>(NodeHighlighterEntity::class, ::NodeHighlighterEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), indexing = Indexing.INDEXED)

    /**
     * Kept as a transient attribute, unlike the serialized language id; the function maps a syntax
     * node to its text attribute keys.
     */
    val HighlighterAttr = requiredTransient<(SyntaxNode) -> List<TextAttributesKey>>("highlighter")
  }
}
