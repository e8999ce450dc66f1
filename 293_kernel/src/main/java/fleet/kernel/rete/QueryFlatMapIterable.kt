@file:OptIn(kotlin.experimental.ExperimentalTypeInference::class)

package fleet.kernel.rete

/** A query of every value of the collections [f] reads for each match of this query. */
@OverloadResolutionByLambdaReturnType
@JvmName("flatMapIterable")
fun <T, R> Query<T>.flatMap(f: (T) -> Iterable<R>): Query<R> = Query { produce().flatMap { f(it) } }
