package andel.intervals

/** Both queries' intervals as one query, in the order of their start. */
operator fun <K, V> IntervalsQuery<K, V>.plus(other: IntervalsQuery<K, out V>): IntervalsQuery<K, V> =
  IntervalsQuery((asIterable() + other.asIterable()).sortedWith(compareBy<Interval<K, V>> { it.from }.thenBy { it.to }))

/** [Intervals] plus [Intervals] stays a set of intervals (and is not ambiguous between the two forms above). */
operator fun <K, V> Intervals<K, V>.plus(other: Intervals<K, V>): Intervals<K, V> = addIntervals(other)
