package andel.text

/** Line numbers compare by their number. */
operator fun LineNumber.compareTo(other: LineNumber): Int = line.compareTo(other.line)

/** The line [other] lines before this one. */
operator fun LineNumber.minus(other: LineNumber): LineNumber = LineNumber(line - other.line)

/** The plain number of the line [delta] lines before this one. */
operator fun LineNumber.minus(delta: Int): Long = line - delta
