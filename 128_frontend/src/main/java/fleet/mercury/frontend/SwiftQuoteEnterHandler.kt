/*
 * Before Enter is handled, this turns a single-line literal that encloses the caret into a
 * multi-line one. Each quote's base is swapped for the multi-line base, while the rest of each
 * quote token and the content between the quotes are kept. The caret is then shifted so it stays
 * at the same spot in the content.
 */
package fleet.mercury.frontend

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.moveCarets
import andel.operation.Operation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.enterHandler.PreprocessingEnterHandler
import fleet.mercury.frontend.util.SwiftQuoteTokens
import fleet.mercury.frontend.util.findCurrentCaretClosedQuotesRange

internal class SwiftQuoteEnterHandler(
  private val singleLineTokens: SwiftQuoteTokens,
  private val multiLineTokens: SwiftQuoteTokens,
) : PreprocessingEnterHandler() {

  override suspend fun TransientEditor.preprocessEnter() {
    // When no closed single-line quote pair surrounds the caret, nothing is changed.
    val (openQuote, closeQuote) = findCurrentCaretClosedQuotesRange(singleLineTokens) ?: return
    replaceWithMultiline(
      openQuote = openQuote,
      closeQuote = closeQuote,
    )
  }

  // Turns the single-line string literal around the caret into a multi-line one, keeping the caret inside it.
  private fun TransientEditor.replaceWithMultiline(
    openQuote: SyntaxNode,
    closeQuote: SyntaxNode,
  ) {
    // Spans both quote tokens, so the replace covers the whole literal.
    val oldText = document.text.view().string(openQuote.startOffset.toInt(), closeQuote.endOffset.toInt())
    val stringContent = document.text.view().string(openQuote.endOffset.toInt(), closeQuote.startOffset.toInt())
    val openQuoteExtension = openQuote.text.removeSuffix(singleLineTokens.openBase)
    val closeQuoteExtension = closeQuote.text.removePrefix(singleLineTokens.closeBase)
    // Only the opening base grows before the caret, so a 1-char base becoming 3 chars adds 2 to
    // the offset.
    val shiftedCaretOffset = currentCaret.offset + (multiLineTokens.openBase.length - singleLineTokens.openBase.length)
    val newText = "$openQuoteExtension${multiLineTokens.openBase}$stringContent${multiLineTokens.closeBase}$closeQuoteExtension"
    document.edit(
      Operation.replaceAt(
        openQuote.startOffset,
        oldText,
        newText,
        document.text.charCount,
      )
    )
    moveCarets(
      listOf(currentCaret.move(CaretPosition(shiftedCaretOffset)))
    )
  }
}
