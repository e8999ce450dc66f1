package fleet.diff.common

import andel.text.LineEnding

/** The line separators of the two sides when they differ; null stands for none or mixed. */
data class LineEndingDiff(val old: LineEnding?, val new: LineEnding?)
