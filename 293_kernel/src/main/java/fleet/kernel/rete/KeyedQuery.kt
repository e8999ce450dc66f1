package fleet.kernel.rete

/** A query whose matches are keyed by [key], ready to be joined with another keyed query on equal keys. */
class KeyedQuery<T, K>(val query: Query<T>, val key: (T) -> K)

/** The matches of this query, keyed by [key]. */
fun <T, K> Query<T>.on(key: (T) -> K): KeyedQuery<T, K> = KeyedQuery(this, key)

@JvmName("onOf")
fun <T, K> on(query: Query<T>, key: (T) -> K): KeyedQuery<T, K> = KeyedQuery(query, key)

/** Every pair of a match of this query and a match of [other] whose keys are equal. */
fun <A, B, K> KeyedQuery<A, K>.join(other: KeyedQuery<B, K>): Query<JoinPair<A, B>> = Query {
  val right = other.query.produce().groupBy(other.key)
  query.produce().flatMap { a -> right[key(a)].orEmpty().map { b -> JoinPair(a, b) } }
}
