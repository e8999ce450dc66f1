package andel.text

/** This number as a line number of a text (counted from 0). */
val Int.line: LineNumber get() = LineNumber(toLong())

/** This number as a line number of a text (counted from 0). */
val Long.line: LineNumber get() = LineNumber(this)
