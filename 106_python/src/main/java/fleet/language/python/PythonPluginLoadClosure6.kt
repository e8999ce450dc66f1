package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter

/**
 * Builds frontend markup for a Python node with the default IntelliJ markup highlighter.
 */
internal object PythonPluginLoadClosure6 : (SyntaxNode) -> FrontendMarkupData? {
  override fun invoke(node: SyntaxNode): FrontendMarkupData? = intellijDefaultFrontendMarkupHighlighter(node)
}
