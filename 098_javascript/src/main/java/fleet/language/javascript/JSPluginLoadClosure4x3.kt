/*
 * Produces frontend markup data for a syntax node using the default IntelliJ frontend markup
 * highlighter, returning its result unchanged, including null.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter

internal object JSPluginLoadClosure4x3 : (SyntaxNode) -> FrontendMarkupData? {
    override operator fun invoke(node: SyntaxNode): FrontendMarkupData? =
        intellijDefaultFrontendMarkupHighlighter(node)
}
