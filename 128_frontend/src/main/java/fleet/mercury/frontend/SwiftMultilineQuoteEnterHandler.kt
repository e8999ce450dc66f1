/*
 * Splits a one-line quoted string on Enter. Before the newline, it moves the closing delimiter to
 * its own line with the opening delimiter's indent. Afterwards, it indents the caret line to match
 * the closing delimiter. postProcessEnter reads the flag that preprocessEnter sets.
 */
package fleet.mercury.frontend

import andel.editor.TransientEditor
import andel.editor.moveCaretRelatively

import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.mercury.frontend.util.findCurrentCaretClosedQuotesRange
import fleet.mercury.frontend.util.getLineNumber
import fleet.mercury.frontend.util.getLineRelativeOffset
import fleet.mercury.frontend.util.insertIndent
import fleet.mercury.frontend.util.insertIndented
import fleet.mercury.frontend.util.SwiftQuoteTokens

/**
 * [EnterHandler] used for generating an empty new line between the caret and the closing multiline string delimiter on newline.
 */
internal class SwiftMultilineQuoteEnterHandler(
  private val singleLineTokens: SwiftQuoteTokens,
  private val multiLineTokens: SwiftQuoteTokens,
) : EnterHandler {
  /**
   * Null when no same-line quote pair was found; true when the caret did not sit directly after
   * the opening quote.
   */
  private var wasTextBeforeCaret: Boolean? = null

  @Suppress("DuplicatedCode")
  override suspend fun TransientEditor.preprocessEnter() {
    wasTextBeforeCaret = null
    val range = findCurrentCaretClosedQuotesRange(this, singleLineTokens) ?: return
    val (openQuote, closeQuote) = range
    val openQuoteLine = document.getLineNumber(openQuote.endOffset)
    val closeQuoteLine = document.getLineNumber(closeQuote.startOffset)
    // Quotes already on different lines are left alone.
    if (openQuoteLine != closeQuoteLine) return
    wasTextBeforeCaret = openQuote.endOffset != currentCaret.offset
    val openQuoteIndent = document.getLineRelativeOffset(openQuote.startOffset)
    document.insertIndented(offset = closeQuote.startOffset, indent = openQuoteIndent, text = "\n")
  }

  @Suppress("DuplicatedCode")
  override suspend fun TransientEditor.postProcessEnter() {
    val range = findCurrentCaretClosedQuotesRange(this, multiLineTokens) ?: return
    val (openQuote, closeQuote) = range
    val closeQuoteIndent = document.getLineRelativeOffset(closeQuote.startOffset)
    document.insertIndent(offset = currentCaret.offset, indent = closeQuoteIndent)
    // The indent goes in at the caret offset, so the caret is moved past it.
    moveCaretRelatively(closeQuoteIndent.toLong())
    if (wasTextBeforeCaret == true) {
      // Text that preceded the caret moves off the opening-delimiter line.
      document.insertIndented(offset = openQuote.endOffset, indent = closeQuoteIndent, text = "\n")
    }
  }
}
