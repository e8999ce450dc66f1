package fleet.frontend.lang.internal

import elnovia.model.components.editor.TextAttributesKey
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.nodeHighlighters

/** The node highlighters registered for [languageId] (by nodeHighlighter and complexNodeHighlighter), none if it has none. */
fun obtainNodeHighlighter(languageId: LanguageId): List<(SyntaxNode) -> List<TextAttributesKey>> =
  nodeHighlighters(languageId)
