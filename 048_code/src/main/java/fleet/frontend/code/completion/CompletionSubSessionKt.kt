@file:JvmName("CompletionSubSessionKt")

package fleet.frontend.code.completion

/**
 * Offset of the identifier edge found from the initial offset in the current document text.
 */
internal fun CompletionSubSession.completionListOffset(): Long = identifierEdge(initialOffset(), parentCompletion.document.text, false)
/**
 * End of the replacement range, which moves as the marker range changes.
 */
internal fun CompletionSubSession.replacementOffset(): Long = replacementRangeMarker.range.end
internal fun CompletionSubSession.initialOffset(): Long {
  val range = replacementRangeMarker.range
  return if (range.isEmpty()) {
    range.start
  }
  else {
    // one past the start of a non-empty range, but never beyond the end of the text
    (range.start + 1L).coerceAtMost(parentCompletion.document.text.charCount)
  }
}
