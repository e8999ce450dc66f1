package fleet.kernel.rete

import kotlin.reflect.KProperty1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** The values of the query in the state the calling code reads. */
fun <T> Query<T>.matches(): List<T> = produce().toList()

/** The query itself: queries here are cheap to make again, so one made under [keys] is not kept. */
fun <T> Query<T>.intern(vararg keys: Any?): Query<T> = this

/** The value of [property] of each value of the query; a value whose property is null gives no match. */
fun <T, R : Any> Query<T>.getOne(property: KProperty1<T, R?>): Query<R> = mapNotNull { property.get(it) }

/** Runs [body] with the first match of the query, cancelled when that match goes away. */
suspend fun <T, R> Query<T>.withCurrentMatch(body: suspend CoroutineScope.(T) -> R): WithMatchResult<R> =
  withMatch(matchesFlow().first(), body)
