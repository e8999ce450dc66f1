/*
 * Computes indentation and folding for a node delimited by the given left and right brace token
 * types. A child at or after the parent's first left brace is indented one indent size past an
 * anchor node, and a right brace lines up with that anchor. Anything else falls back to
 * DefaultNodeIndent. Fold regions come from bracedFoldableRegions with the same two brace types.
 */
package fleet.frontend.lang

import andel.text.Text
import andel.text.TextRange

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.indent.DefaultNodeIndent
import fleet.frontend.lang.indent.nodeStartLine
import fleet.frontend.lang.indent.nodeStartingFromTheLine

open class BaseBraceBlock(val lBrace: Any, val rBrace: Any, override val showGuide: Boolean) : NodeIndentAspect, FoldableNodeAspect {

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    val leftBrace = parent.children().firstOrNull { it.type == lBrace }
    // A null child also takes the braced path, so a line with no node yet is still indented inside
    // the braces.
    return if (leftBrace != null && (child == null || child.startOffset >= leftBrace.startOffset)) {
      // a left brace that does not open its line anchors to the node starting the parent's line
      val inline = opensLine(leftBrace, text)
      val leftBraceWithNodeStartingFromTheLine =
          if (inline.not() && parent.parent()!=null) {
            // The anchor is found on the start line of the grandparent, searching from the tree
            // root (the last ancestor), so the indent follows the line that holds the brace's
            // owner.
            nodeStartingFromTheLine(nodeStartLine(parent.parent()!!, text), parent.ancestors().last(), text)
          }
          else leftBrace
      // A closing brace gets no extra size, so it sits at the anchor's column, while every other
      // child adds indentSize.
      if (child?.type == rBrace) Indent.createIndent(editorConfig, path, leftBraceWithNodeStartingFromTheLine, text)
      else Indent.createIndent(editorConfig, path, leftBraceWithNodeStartingFromTheLine, text, editorConfig.indentSize(path))
    }
    else {
      DefaultNodeIndent.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
  }

  override fun foldableRegions(node: SyntaxNode): List<TextRange> = node.bracedFoldableRegions(lBrace, rBrace)
}
