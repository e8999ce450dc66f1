/*
 * Handles a typed semicolon using the leaf at the caret. If the leaf's parentList fits on one
 * line, the semicolon is inserted only when the node widened to whole lines also fits on one line.
 * Otherwise the semicolon is inserted and reindented where it lands.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import andel.editor.TransientEditor
import andel.editor.insertBeforeCaret

import fleet.ast.getActualAST
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.plugins.dotnet.frontend.features.psi.expandToAtLeastWholeLine
import fleet.plugins.dotnet.frontend.features.psi.isSingleLineNode
import fleet.plugins.dotnet.frontend.features.psi.parentList
import fleet.plugins.dotnet.frontend.features.psi.someLeafByOffset

internal fun semicolonHandler(setup: TypingAssistBuilder.Character): suspend TransientEditor.(TypingAssistArgument) -> TypingAssistPropagationResult =
  {
    val ast = getActualAST()!!
    val leaf = ast.root().someLeafByOffset(currentCaret.offset)
    if (leaf == null) {
      setup.continuePropagation
    }
    else {

      val parent = leaf.parentList()
      if (parent != null && parent.isSingleLineNode(document.text)) {
        val wholeNode = leaf.expandToAtLeastWholeLine()
        // When the widened range spans several lines, nothing is inserted and the key is passed
        // on.
        if (!wholeNode.isSingleLineNode(document.text)) {
          setup.continuePropagation
        }
        else {
          insertBeforeCaret(";")
          setup.stopPropagation
        }
      }
      else {
        insertBeforeCaret(";")
        // Both offsets point at the semicolon just inserted, one before the caret, so only that
        // spot is reindented.
        indentNowBetweenOffsets(currentCaret.offset - 1L, currentCaret.offset - 1L)
        setup.stopPropagation
      }
    }
  }
