/*
 * Produces frontend markup for a syntax node by delegating to
 * intellijDefaultFrontendMarkupHighlighter; a null result passes through unchanged.
 */
package fleet.language.java

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter

internal object JavaPluginLoadClosure6 : (SyntaxNode) -> FrontendMarkupData? {
    override fun invoke(p1: SyntaxNode): FrontendMarkupData? = intellijDefaultFrontendMarkupHighlighter(p1)
}
