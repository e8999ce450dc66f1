/*
 * Brace-delimited list block that can indent a child to line up with the list's first proper
 * element, instead of using the default brace-block indent. indentForChild looks for that anchor
 * and reads the config flag. It builds the indent from the anchor only when every condition holds,
 * and otherwise defers to BaseBraceBlock.
 */
package fleet.frontend.lang

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs

open class ListBlock(
  name: String,
  lBrace: Any,
  rBrace: Any,
  showGuide: Boolean,
  val comma: Any,
  private val isAlignParensListEnd: EditorConfigs.(path: FileAddress?) -> Boolean,
  val isProperChild: (node: SyntaxNode) -> Boolean)
  : BaseBraceBlock(lBrace, rBrace, showGuide) {
  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs
  ): Indent {
    // The anchor is the first child that is not the opening brace and passes isProperChild. For
    // example, in "(a, b)" it is "a".
    val firstChildAnchor = parent.children().firstOrNull { it.type != lBrace && isProperChild(it) }
    val shouldAlignParensListEnd = editorConfig.isAlignParensListEnd(path)
    // All four conditions must hold: an anchor exists, it starts before the line being indented,
    // the child qualifies, and alignment is enabled in the config.
    if (firstChildAnchor != null && firstChildAnchor.startOffset < lineStart && childReferringToParameter(child) && shouldAlignParensListEnd) {
      return Indent.createIndent(editorConfig, path, firstChildAnchor, text)
    }
    return super.indentForChild(parent, child, lineStart, text, path, editorConfig)
  }

  private fun childReferringToParameter(child: SyntaxNode?): Boolean {
    // A null child always qualifies.
    if (child == null) return true
    // Walks backward through earlier siblings, skipping any that fail isProperChild. The
    // closing-brace test below can succeed only if isProperChild accepts comma nodes.
    val leftMostRealSibling = generateSequence(child.prevSibling()) { elem -> elem.prevSibling() }.filter(isProperChild).firstOrNull()
    // A closing brace counts only when the nearest proper sibling before it is a comma
    return child.type != rBrace || leftMostRealSibling?.type == comma
  }
}
