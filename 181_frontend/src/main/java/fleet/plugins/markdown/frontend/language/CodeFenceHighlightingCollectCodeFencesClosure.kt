/*
 * Predicate that returns true only for syntax nodes whose type is the Markdown CODE_FENCE element
 * type.
 */
package fleet.plugins.markdown.frontend.language

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import org.intellij.markdown.MarkdownElementTypes

internal object CodeFenceHighlightingCollectCodeFencesClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean = it.type == MarkdownElementTypes.CODE_FENCE
}
