/*
 * Maps a syntax node to frontend markup data, or null, by delegating to
 * intellijDefaultFrontendMarkupHighlighter.
 */
package fleet.language.go

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter

object GoPluginLoadClosure4 : (SyntaxNode) -> FrontendMarkupData? by { node ->
  intellijDefaultFrontendMarkupHighlighter(node)
}
