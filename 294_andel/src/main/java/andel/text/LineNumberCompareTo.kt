package andel.text

/** A line number compares with a plain number by its number. */
operator fun LineNumber.compareTo(other: Int): Int = line.compareTo(other)

/** A line number compares with a plain number by its number. */
operator fun LineNumber.compareTo(other: Long): Int = line.compareTo(other)
