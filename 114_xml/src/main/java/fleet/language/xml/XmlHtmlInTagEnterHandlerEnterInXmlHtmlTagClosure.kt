/*
 * Registers a low-priority Enter assist. It first performs an ordinary indented Enter, then finds
 * the leaf at the new caret. handleInTag, handleInSingleLineData and handleAfterSingleLineData
 * then adjust the text in that order, stopping at the first that reports success. Once a leaf is
 * found, propagation to other handlers always stops.
 */
package fleet.language.xml

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority
import fleet.frontend.lang.enterHandler.performEnterWithIndenter
import fleet.frontend.lang.indent.getIndenter

internal object XmlHtmlInTagEnterHandlerEnterInXmlHtmlTagClosure : (TypingAssistBuilder.Enter) -> Unit {
  override fun invoke(enter: TypingAssistBuilder.Enter) {
    enter.selectionFilter = enter.caretAndSelection
    enter.priority = TypingAssistsPriority.LOW - 1
    enter.handler {
      // If the document has no indenter, the keystroke is left untouched for other Enter handlers.
      val indenter = document.getIndenter() ?: return@handler enter.continuePropagation
      performEnterWithIndenter(indenter)

      val ast = getActualAST()!!
      val root = ast.root()
      // If no leaf covers the caret offset, the leaf one character back is tried, then the tree's
      // last node. Only when all three fail does Enter propagate further.
      val leaf = root.leafByOffset(currentCaret.offset)
                 ?: root.leafByOffset(currentCaret.offset - 1L)
                 ?: root.lastNode()
                 ?: return@handler enter.continuePropagation

      if (handleInTag(leaf)) return@handler enter.stopPropagation
      if (handleInSingleLineData(leaf)) return@handler enter.stopPropagation
      handleAfterSingleLineData(leaf)

      return@handler enter.stopPropagation
    }
  }
}
