package andel.intervals

/** The elements of the sequence in reverse order, as a list. */
fun <T> Sequence<T>.toReversedList(): List<T> = toList().asReversed()
