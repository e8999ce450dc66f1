package fleet.language.python

import andel.text.Text
import andel.text.TextRange
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

/**
 * Folding of a statement list (or the file): each run of two or more comment lines standing one after
 * the other among its direct children folds into one region.
 */
internal object PythonStatementList : FoldableNodeAspect, NodeIndentAspect {
  override val showGuide: Boolean get() = true

  /** The statements of a block stand one indent step right of the line that opens the block. */
  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent =
    Indent.createIndentRelativeLineStart(editorConfig, path, parent.parent() ?: parent, text, editorConfig.indentSize(path))

  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    val regions = ArrayList<TextRange>()
    var first: SyntaxNode? = null
    var last: SyntaxNode? = null
    var count = 0
    fun close() {
      val f = first
      val l = last
      if (f != null && l != null && count > 1) regions.add(TextRange(f.startOffset, l.endOffset))
      first = null
      last = null
      count = 0
    }
    for (child in node.children()) {
      when {
        child.type == PyTokenTypes.END_OF_LINE_COMMENT -> {
          if (first == null) first = child
          last = child
          count++
        }
        PyTokenTypes.WHITESPACE_OR_LINEBREAK.contains(child.type as? fleet.com.intellij.psi.tree.IElementType) -> {}
        else -> close()
      }
    }
    close()
    return regions
  }
}
