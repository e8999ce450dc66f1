/*
 * Adapts slnNodeHighlighter to a function object that maps a syntax node to its text attributes
 * key, or null when there is none.
 */
package fleet.plugins.dotnet.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.markup.slnNodeHighlighter
import elnovia.model.components.editor.TextAttributesKey

internal object DotnetPluginLoadClosure3 : Function1<SyntaxNode, TextAttributesKey?> {
    override fun invoke(p1: SyntaxNode): TextAttributesKey? {
        return slnNodeHighlighter(p1)
    }
}
