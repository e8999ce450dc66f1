package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.indent.DefaultNodeIndent
import fleet.frontend.lang.indent.nodeStartLine

/**
 * A bracketed list (arguments, parameters, list, dict or set literal) with one of [bracePairs] around its elements.
 * Elements go one indent step past the line of the opening bracket; when [independentChildIndent] is off and an
 * element follows the opening bracket on its line, the elements line up with that first element instead. The
 * closing bracket lines up with the line of the opening one, but after a comma it stands as an element. Its brackets
 * are the first opening and the last closing one among its children.
 */
internal class PythonListLikeNode(
  private vararg val bracePairs: Pair<IElementType, IElementType>,
  private val independentChildIndent: Boolean,
) : NodeIndentAspect, PythonBracketsOwner {
  private fun open(owner: SyntaxNode) = owner.children().firstOrNull { node -> bracePairs.any { it.first == node.type } }
  private fun close(owner: SyntaxNode) = owner.children().lastOrNull { node -> bracePairs.any { it.second == node.type } }

  override fun isLeftBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean =
    open(bracketsOwner)?.let { it.type == child.type && it.startOffset == child.startOffset } == true

  override fun isRightBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean =
    close(bracketsOwner)?.let { it.type == child.type && it.startOffset == child.startOffset } == true

  override fun isInsideBrackets(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean {
    val open = open(bracketsOwner) ?: return false
    val close = close(bracketsOwner)
    return child.startOffset >= open.endOffset && (close == null || child.endOffset <= close.startOffset)
  }

  override val showGuide: Boolean get() = independentChildIndent

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    val children = parent.children().toList()
    val open = children.firstOrNull { node -> bracePairs.any { it.first == node.type } }
    if (open == null || (child != null && child.startOffset < open.endOffset)) {
      return DefaultNodeIndent.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
    val closeType = bracePairs.first { it.first == open.type }.second
    // A closing bracket right after a comma stands where the next element goes (Enter after "1," in "foo(1,)"), so it
    // takes the elements' indent, as the first commit's ListBlock has it.
    val before = child?.let { c -> children.lastOrNull { it.endOffset <= c.startOffset && !PyTokenTypes.WHITESPACE_OR_LINEBREAK.contains(it.type as? IElementType) } }
    if (child?.type == closeType && before?.type != PyTokenTypes.COMMA) return Indent.createIndentRelativeLineStart(editorConfig, path, open, text)
    if (!independentChildIndent) {
      val first = children.firstOrNull { it.startOffset >= open.endOffset && !PyTokenTypes.WHITESPACE_OR_LINEBREAK.contains(it.type as? IElementType) }
      if (first != null && first !== child && first.type != closeType && nodeStartLine(first, text) == nodeStartLine(open, text)) {
        return Indent.createIndent(editorConfig, path, first, text)
      }
    }
    return Indent.createIndentRelativeLineStart(editorConfig, path, open, text, editorConfig.indentSize(path))
  }
}
