/*
 * When a comma is typed right after a single unparenthesized function result type, wraps that type
 * in parentheses so that a second result can be written. isApplicableFor filters on the comma.
 * handle then checks the caret position and the syntax tree, edits the text and moves the caret.
 */
package fleet.language.go

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.operation.Operation
import andel.operation.plus
import fleet.ast.AST
import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset

class GoCommaTypingHandler() : GoTypingHandler(priority = 0.5) {
  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean =
    typedChar == ',' && super.isApplicableFor(editor, typedChar)

  override fun handle(
    caret: Caret,
    typedChar: Char,
    editor: MutableEditor,
    ast: AST<*>?
  ): Boolean {
    val offset = caret.offset
    val root = ast?.root() ?: return false
    val leaf = root.leafByOffset(offset) ?: return false
    val next = leaf.skipForward(GoParserDefinition.Lazy.WS)
    // The caret must be at the end of the line or before "{", ignoring whitespace.
    val leafIsValid = next == null || next.type == GoParserDefinition.Lazy.NLS || next.type == GoTypes.LBRACE
    if (!leafIsValid) return false
    val typeNode = leaf.findFuncResultType() ?: return false
    // Both inserts use the original offsets and are applied together as one edit.
    editor.document.edit(
      Operation.insertAt(offset, ",)", editor.document.text.charCount) +
        Operation.insertAt(typeNode.startOffset, "(", editor.document.text.charCount),
    )
    // Plus 2 covers the inserted "(" and ",". In "func f() int" with the caret at 12, the text
    // becomes "func f() (int,)" and the caret lands at 14, before ")".
    editor.multiCaret.moveCarets(listOf(caret.move(CaretPosition(offset + 2))))
    return true
  }

  /**
   * Steps back to the previous real leaf and climbs to its RESULT node. Its last child must be in
   * goTypeNodes, must not be parenthesized, and must end exactly at that leaf.
   */
  private fun SyntaxNode.findFuncResultType(): SyntaxNode? {
    val prevLeaf = skipBackward(SKIP_TO_FIND_TYPE) ?: return null
    val node = prevLeaf.findParent(GoTypes.RESULT) ?: return null
    val typeNode =
        node.lastChild()?.takeIf { it.type as? IElementType in goTypeNodes } ?: return null
    return if (typeNode.type != GoTypes.PAR_TYPE && typeNode.endOffset == prevLeaf.endOffset)
      typeNode
    else null
  }

  companion object {
    /**
     * Whitespace and synthetic semicolons can sit between the result type and the caret, so they
     * are skipped.
     */
    private val SKIP_TO_FIND_TYPE =
      TokenSet.create(GoTypes.SEMICOLON_SYNTHETIC, *GoParserDefinition.Lazy.WHITESPACES.types)
  }
}
