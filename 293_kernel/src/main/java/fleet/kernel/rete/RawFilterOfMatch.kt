package fleet.kernel.rete

/** [rawFilter] with a predicate that reads each value as a [Match]: it keeps the values whose match [predicate] accepts. */
@JvmName("rawFilterOfMatch")
fun <T> Query<T>.rawFilter(predicate: (Match<T>) -> Boolean): Query<T> = filter { predicate(Match.of(it)) }
