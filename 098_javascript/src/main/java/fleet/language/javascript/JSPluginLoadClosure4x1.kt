/*
 * Maps each syntax node to its text attributes key through jsNodeHighlighter, whose result is
 * never null.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.TextAttributesKey

internal object JSPluginLoadClosure4x1 : (SyntaxNode) -> TextAttributesKey {
    override operator fun invoke(node: SyntaxNode): TextAttributesKey =
        jsNodeHighlighter(node)
}
