/*
 * Moves the caret, without a selection, along syntax structure in four directions. It finds the
 * lowest node covering the caret offset under the language's selection shape, then climbs to the
 * outermost ancestor that starts or ends exactly at the caret. From that element it computes a
 * target offset per direction, and the caret stays put when no target is found.
 */
package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import fleet.ast.getActualAstAtOffset
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafRight
import elnovia.model.components.editor.Direction

internal class StructuralSelectionStructuralNavigationClosure1x1(
    private val editor: MutableEditor,
    private val direction: Direction,
    ) : (Caret) -> Caret {

  override fun invoke(caret: Caret): Caret {
    val ast = editor.getActualAstAtOffset(caret.offset, caret.position.selectionStart, caret.position.selectionEnd)
    // Throws if no tree is available, so this closure requires parsed syntax.
    ast!!
    val shape = editor.getLanguageSelection(ast)
    val currentLeaf = ast.root().lowestDescendantContainingRange(caret.position.offset, caret.position.offset, shape)
    // Example: if the caret is at 10 and two enclosing nodes both start at 10, the higher one
    // becomes currentElement; if no ancestor touches 10, the leaf itself is used.
    var currentElement = currentLeaf.ancestors().takeWhile { node -> node.startOffset == caret.position.offset || node.endOffset == caret.position.offset }.lastOrNull() ?: currentLeaf

    val targetCharOffset = when (direction) {
      Direction.FORWARD -> {
        // Already at the element's end, it jumps to the end of the sibling that repeatUntil finds
        // as selectable; otherwise it first goes to this element's end.
        if (caret.position.offset == currentElement.endOffset) {
          currentElement.repeatUntil(SyntaxNode::nextSibling, shape::isSelectable)?.endOffset
        } else {
          currentElement.endOffset
        }
      }
      Direction.BACKWARD -> {
        if (caret.position.offset == currentElement.startOffset) {
          currentElement.repeatUntil(SyntaxNode::prevSibling, shape::isSelectable)?.startOffset
        } else {
          currentElement.startOffset
        }
      }
      Direction.UP -> {
        // A root with no parent yields null, leaving the caret where it is.
        currentElement.parent()?.startOffset
      }
      Direction.DOWN -> {
        // At the leaf's end it walks leafRight to a selectable node's end; otherwise it finishes
        // the current leaf.
        if (currentLeaf.endOffset == caret.position.offset)
          currentElement.repeatUntil(SyntaxNode::leafRight, shape::isSelectable)?.endOffset
        else
          currentLeaf.endOffset
      }
    }
    return caret.move(CaretPosition(targetCharOffset ?: caret.position.offset))
  }

}
