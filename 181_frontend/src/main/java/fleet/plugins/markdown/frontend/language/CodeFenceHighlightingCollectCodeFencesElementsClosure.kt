/*
 * Predicate that returns true for every syntax node except nodes of the Markdown CODE_FENCE
 * element type.
 */
package fleet.plugins.markdown.frontend.language

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import org.intellij.markdown.MarkdownElementTypes

internal object CodeFenceHighlightingCollectCodeFencesElementsClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean = it.type != MarkdownElementTypes.CODE_FENCE
}
