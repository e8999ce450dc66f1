package fleet.diff.common

import andel.text.TextRange

/** A conflict in a merged text: the ranges of our and of their version. */
data class MergeConflict(val ours: TextRange, val theirs: TextRange)
