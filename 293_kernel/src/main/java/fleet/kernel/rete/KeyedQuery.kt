package fleet.kernel.rete

/** A query whose matches are keyed by [key], ready to be joined with another keyed query on equal keys. */
class KeyedQuery<T, K>(val query: Query<T>, val key: (T) -> K)

/** The matches of this query, keyed by [key]. */
fun <T, K> Query<T>.on(key: (T) -> K): KeyedQuery<T, K> = KeyedQuery(this, key)

@JvmName("onOf")
fun <T, K> on(query: Query<T>, key: (T) -> K): KeyedQuery<T, K> = KeyedQuery(query, key)

/** Every pair of a match of this query and a match of [other] whose keys are equal, with that key; a null key joins nothing. */
fun <A, B, K : Any> KeyedQuery<A, out K?>.join(other: KeyedQuery<B, out K?>): Query<JoinPair<A, B, K>> = Query {
  val right = other.query.produce().mapNotNull { b -> other.key(b)?.let { it to b } }.groupBy({ it.first }, { it.second })
  query.produce().flatMap { a -> key(a)?.let { k -> right[k].orEmpty().map { b -> JoinPair(a, b, k) } }.orEmpty() }
}
