package andel.text

/** This number as a [LineNumber]. */
fun Long.getLine(): LineNumber = LineNumber(this)
