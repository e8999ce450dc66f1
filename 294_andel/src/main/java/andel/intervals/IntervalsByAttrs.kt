package andel.intervals

/**
 * The interval [id] over [start]..[end] carrying [attrs], under the argument names the highlighting code gives it:
 * [startSticky] makes its start greedy, [endSticky] its end. The unused vararg keeps positional calls on the
 * constructors of [Interval].
 */
fun <K, V> Interval(
  vararg noClash: Unit,
  id: K,
  start: Long,
  end: Long,
  startSticky: Boolean,
  endSticky: Boolean,
  attrs: V,
): Interval<K, V> = Interval(id, start, end, startSticky, endSticky, attrs)
