package andel.editor

import andel.text.TextRange

/** Deletes a set of ranges in one edit; they must not overlap. */
fun MutableDocument.deleteRanges(ranges: Set<TextRange>) = deleteRanges(ranges.toList())
