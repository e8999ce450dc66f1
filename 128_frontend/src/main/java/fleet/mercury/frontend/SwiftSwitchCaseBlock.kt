/*
 * Supplies indentation and folding for a Swift switch-case syntax node: it folds everything after
 * the first child, shows a short placeholder, and indents children by the configured indent size
 * with a guide shown.
 */
package fleet.mercury.frontend

import andel.text.Text
import andel.text.TextRange

import fleet.api.FileAddress
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

internal class SwiftSwitchCaseBlock: NodeIndentAspect, FoldableNodeAspect {
  override val showGuide: Boolean = true

  /**
   * Folds from the end of the first child to the end of the node; a node with no children folds
   * nothing.
   */
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    return node.firstChild()?.let { statementsNode ->
      listOf(TextRange(statementsNode.endOffset, node.endOffset))
    }
           ?: emptyList()
  }

  /**
   * After whitespace and the first child are dropped, exactly one remaining child supplies the
   * placeholder text; zero or several give "...".
   */
  override fun placeholder(node: SyntaxNode): String = children(node)
       .filterNot { child -> child.type == TokenType.WHITE_SPACE }
       .drop(1).singleOrNull()?.text?.toString() ?: "..."

  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs,
  ): Indent {
    // Ignores child and lineStart, so every line in the block gets the same indent, built from the
    // editor config's indent size for this path.
    return Indent.createIndent(editorConfig, path, parent, text, editorConfig.indentSize(path))
  }

}
