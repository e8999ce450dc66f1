/*
 * Closes a multi-line Swift string when Enter is pressed inside an unclosed one. `preprocessEnter`
 * inserts the matching closing delimiter and records in `wasClosedInSameLine` whether it landed on
 * the opening quote's line. `postProcessEnter` runs after the newline is in place and reads that
 * flag. If the delimiter landed on a later line, it moves the closing quote onto a new line
 * indented like the opening line. Each Enter must go through preprocess before postprocess.
 */
package fleet.mercury.frontend

import andel.editor.TransientEditor
import andel.operation.Operation
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.mercury.frontend.util.SwiftQuoteTokens
import fleet.mercury.frontend.util.findCurrentCaretClosedQuotesRange
import fleet.mercury.frontend.util.findCurrentCaretOpenQuotesRange
import fleet.mercury.frontend.util.getLineNumber
import fleet.mercury.frontend.util.getLineRelativeOffset
import fleet.mercury.frontend.util.insertIndented

/**
 * A handler for automatically closing multi-line quotes.
 */
internal class SwiftCloseQuoteEnterHandler(private val tokens: SwiftQuoteTokens) : EnterHandler {
  // Whether the inserted closing quotes ended up on the same line as the opening quotes
  private var wasClosedInSameLine: Boolean? = null

  override suspend fun TransientEditor.preprocessEnter() {
    // The reset keeps a flag left over from an earlier Enter from triggering post-processing when
    // no open quote is found.
    wasClosedInSameLine = null

    val (openQuote, lastContent) = findCurrentCaretOpenQuotesRange(this, tokens)
                                   ?: return
    // Expansion of the string opening quotes
    // e.g. `#` for `#"""` or `##` for `##'''`
    val openExtension = openQuote.text.removeSuffix(tokens.openBase)

    // The closing delimiter goes after the string's last content, or at the caret when the string
    // has none.
    val endOffset = lastContent?.endOffset ?: currentCaret.offset
    // The extension is reversed so raw-string pound signs mirror the opening, so `#"""` gets the
    // base closing quotes followed by `#`.
    val closingQuote = tokens.closeBase + openExtension.reversed()
    document.edit(
      Operation.insertAt(
        endOffset,
        closingQuote,
        document.text.charCount))

    val openQuoteLine = document.getLineNumber(openQuote.endOffset)
    val closingQuoteLine = document.getLineNumber(endOffset)

    wasClosedInSameLine = openQuoteLine == closingQuoteLine
  }

  override suspend fun TransientEditor.postProcessEnter() {
    // This runs only on an explicit false, so null (nothing inserted) and true both skip it.
    if (wasClosedInSameLine != false) return
    val (openQuote, closeQuote) = findCurrentCaretClosedQuotesRange(this, tokens) ?: return

    // The closing quote is indented by the opening quote's offset within its own line, so the two
    // align.
    val openQuoteLineOffset = document.getLineRelativeOffset(openQuote.startOffset)
    document.insertIndented("\n", closeQuote.startOffset, openQuoteLineOffset)
  }
}
