package andel.intervals

/** The interval with [id] among these, or null. */
fun <K, V> IntervalsQuery<K, V>.findById(id: K): Interval<K, V>? =
  if (this is Intervals<K, V>) findById(id) else firstOrNull { it.id == id }
