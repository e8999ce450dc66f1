/*
 * Function object delegating to a lambda that forwards each SyntaxNode to swiftNodeHighlighter,
 * returning its nullable TextAttributesKey.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.mercury.frontend.highlighting.swiftNodeHighlighter
import elnovia.model.components.editor.TextAttributesKey

internal object MercuryPluginLoadClosure3 : (SyntaxNode) -> TextAttributesKey? by { node -> swiftNodeHighlighter(node) }
