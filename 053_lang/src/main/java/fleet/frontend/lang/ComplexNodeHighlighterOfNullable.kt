package fleet.frontend.lang

import elnovia.model.components.editor.TextAttributesKey
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers a function giving all the highlighting keys of a syntax node of a language, or null for none. */
@ContributionPoint
@JvmName("complexNodeHighlighterOrNull")
fun ContributionScope.complexNodeHighlighter(languageId: LanguageId, complexNodeHighlighter: (SyntaxNode) -> List<TextAttributesKey>?) {
  this.complexNodeHighlighter(languageId) { node: SyntaxNode -> complexNodeHighlighter(node).orEmpty() }
}
