/*
 * Builds a prompt fragment: the text of the syntax node around an editor offset, with a caret
 * marker inserted at that offset and trimmed to a token budget. The public function finds the node
 * and inserts the marker. trimText then keeps the marker whole and splits the remaining tokens
 * between the text before and after it.
 */
package fleet.ai.frontend.editor

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.common.takeAiTokens
import fleet.ai.common.takeLastAiTokens
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.common.document.EditorEntity
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.astAtOffset

private const val CARET_TAG: String = "<caret>"

private fun String.insertStringAt(index: Int, stringToInsert: String): String = ((this.substring(0, index) + stringToInsert) + this.substring(index))

private suspend fun trimText(codeSnippet: String, selectionStartOffset: Int, selectionEndOffset: Int, tokenCounter: TokenCounter, limit: Int): String {
   val prefixText = codeSnippet.substring(0, selectionStartOffset)
   val selectedText = codeSnippet.substring(selectionStartOffset, selectionEndOffset)
   val suffixText = codeSnippet.substring(selectionEndOffset, codeSnippet.length)
   val spentTokens = tokenCounter.count(selectedText)
   // 200 tokens are held back. Example: with limit 1000 and a 10-token selection, 790 remain,
   // giving 474 before and max(316, 316) = 316 after.
   val tokensLeft = ((limit - spentTokens) - 200)
   val tokensForTextOver = (0.6 * tokensLeft).toInt()
   // The second term of max recovers the rounding loss: with 791 tokens left, 0.6 gives 474 and
   // 0.4 gives 316, but 791 - 474 = 317 wins.
   val tokensForTextUnder = Math.max((0.4 * tokensLeft).toInt(), tokensLeft - tokensForTextOver)
   return ((prefixText.takeLastAiTokens(tokensForTextOver) + "\n") + selectedText) + "\n" + suffixText.takeAiTokens(tokensForTextUnder)
}

suspend fun getSurroundingDeclarationTextWithCaretMarker(editor: EditorEntity, offset: Long, tokenCounter: TokenCounter, limit: Int): String {
   val astContainer: ASTContainer = astAtOffset(editor.document, offset) ?: return CARET_TAG
   val ast: AST<*> = astContainer.getActualAst()
   // Falls back to the root node when no child lies at the offset.
   val first: SyntaxNode = ast.root().childByOffset(offset)?.ancestors()?.first() ?: ast.root()
   val caretIndex = offset - first.startOffset
   // An offset before the node start yields only the marker, with no context.
   if (caretIndex < 0L) {
      return CARET_TAG
   }
   val result = first.text.toString().insertStringAt(caretIndex.toInt(), CARET_TAG)
   // The selection is exactly the inserted marker, so only the marker's own tokens count as spent.
   return trimText(result, caretIndex.toInt(), caretIndex.toInt() + CARET_TAG.length, tokenCounter, limit)
}
