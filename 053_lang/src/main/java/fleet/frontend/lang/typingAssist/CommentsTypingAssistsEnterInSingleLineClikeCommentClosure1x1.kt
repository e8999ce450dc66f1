/*
 * Handles Enter typed inside a single-line comment: the leaf under the caret in the current syntax
 * tree is checked, and a matching comment is handed to processEnterInCEndLineComment. Every other
 * case passes the keystroke on.
 */
package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult

internal class CommentsTypingAssistsEnterInSingleLineClikeCommentClosure1x1(
  private val commentTokenType: Any?,
  private val thisEnter: TypingAssistBuilder.Enter,
) : suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {

  override suspend operator fun invoke(editor: TransientEditor, argument: TypingAssistArgument): TypingAssistPropagationResult {
    val ast = editor.getActualAST()
    val leafNode = ast?.root()?.let { leafByOffset(it, editor.currentCaret.offset) }
    // Both the configured token type and the "//" prefix must match; a missing tree or leaf
    // continues propagation to later assists.
    if (leafNode != null && leafNode.type == commentTokenType && leafNode.text.startsWith("//")) {
      editor.processEnterInCEndLineComment(leafNode)
      return thisEnter.stopPropagation
    }
    return thisEnter.continuePropagation
  }
}
