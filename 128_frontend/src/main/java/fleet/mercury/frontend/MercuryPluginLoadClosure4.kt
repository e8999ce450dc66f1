/*
 * Function object delegating to a lambda that passes each SyntaxNode to
 * intellijDefaultFrontendMarkupHighlighter and returns its nullable FrontendMarkupData.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter

internal object MercuryPluginLoadClosure4 : (SyntaxNode) -> FrontendMarkupData? by { intellijDefaultFrontendMarkupHighlighter(it) }
