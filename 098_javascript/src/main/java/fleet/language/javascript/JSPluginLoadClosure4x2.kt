/*
 * Highlights syntax nodes with the HTML node highlighter and returns its result unchanged,
 * including null.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.htmlNodeHighlighter
import elnovia.model.components.editor.TextAttributesKey

internal object JSPluginLoadClosure4x2 : (SyntaxNode) -> TextAttributesKey? {
    override operator fun invoke(node: SyntaxNode): TextAttributesKey? =
        htmlNodeHighlighter(node)
}
