package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult

internal class CommentsTypingAssistsEnterInMultilineClikeCommentClosure1x1(
  private val commentTokenType: Any?,
  private val thisEnter: TypingAssistBuilder.Enter,
) : suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {

  override suspend operator fun invoke(editor: TransientEditor, argument: TypingAssistArgument): TypingAssistPropagationResult {
    val ast = getActualAST(editor)
    val topNode = ast?.root()
    // When no leaf is found at the caret offset, the last leaf of the tree is used instead, so a
    // caret at the very end still finds a trailing comment left open; a closed one ends before the caret.
    val leafNode = topNode?.let { leafByOffset(it, editor.currentCaret.offset) } ?: topNode?.let { lastLeaf(it) }?.takeIf { !it.text.endsWith("*/") }
    if (leafNode == null || leafNode.type != commentTokenType || !leafNode.text.startsWith("/*"))
      return thisEnter.continuePropagation

    // When preprocessing declines, a plain newline is inserted and propagation still stops, so no
    // other handler also acts on this Enter.
    if (!editor.tryPreProcessEnterInMultilineComment(leafNode)) {
      editor.plainTextEnterHandler()
      return thisEnter.stopPropagation
    }

    legacyEnterHandler(editor)

    // Re-read the tree after the enter; the fallback uses the updated root as well
    val updatedAST = getActualAST(editor)
    val updatedTopNode = updatedAST?.root()
    val updatedLeafNode = updatedTopNode?.let { leafByOffset(it, editor.currentCaret.offset) } ?: updatedTopNode?.let { lastLeaf(it) }
    if (updatedLeafNode != null && updatedLeafNode.type == commentTokenType) {
      editor.postProcessEnterInMultilineComment(updatedLeafNode)
    }

    return thisEnter.stopPropagation
  }
}
