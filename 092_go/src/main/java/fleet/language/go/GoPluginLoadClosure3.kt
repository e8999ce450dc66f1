/*
 * Maps a syntax node to its text attributes, or null, through goNodeHighlighter.
 */
package fleet.language.go

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.TextAttributesKey

object GoPluginLoadClosure3 : (SyntaxNode) -> TextAttributesKey? by { node ->
  goNodeHighlighter(node)
}
