package andel.text

/**
 * The line holding [offset], or null when [offset] lies outside the text (before its start or past its end);
 * the form of [TextView.textLineAtOffset] for callers that walk lines until there is none.
 */
fun TextView.textLineAtOffsetOrNull(offset: Int, includeBreaks: Boolean = false): TextLine? =
  if (offset < 0 || offset > charCount) null else textLineAtOffset(offset, includeBreaks)

/** The line after this one, or null after the last line; [TextLine.next] for walks that stop at the text's end. */
fun TextLine.nextOrNull(): TextLine? = if (isLastLine) null else next()
