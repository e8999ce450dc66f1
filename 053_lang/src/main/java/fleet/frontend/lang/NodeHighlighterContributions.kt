package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.new
import elnovia.model.components.editor.TextAttributesKey
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers a function giving the highlighting key of a syntax node of a language, or null for none. */
@ContributionPoint
fun ContributionScope.nodeHighlighter(mediaType: LanguageId, highlighter: (SyntaxNode) -> TextAttributesKey?) {
  complexNodeHighlighter(mediaType) { node -> listOfNotNull(highlighter(node)) }
}

/** Registers a function giving all the highlighting keys of a syntax node of a language. */
@ContributionPoint
fun ContributionScope.complexNodeHighlighter(languageId: LanguageId, complexNodeHighlighter: (SyntaxNode) -> List<TextAttributesKey>) {
  new(NodeHighlighterEntity) {
    it[NodeHighlighterEntity.LanguageIdAttr] = languageId
    it[NodeHighlighterEntity.HighlighterAttr] = complexNodeHighlighter
  }
}

/** The highlighters registered for [languageId]. */
fun nodeHighlighters(languageId: LanguageId): List<(SyntaxNode) -> List<TextAttributesKey>> =
  entities(NodeHighlighterEntity.LanguageIdAttr, languageId).map { it.highlighter }
