package andel.text

/** The line index as an Int. */
fun LineNumber.toInt(): Int = line.toInt()
