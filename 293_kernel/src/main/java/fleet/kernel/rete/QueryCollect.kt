package fleet.kernel.rete

import kotlinx.coroutines.CoroutineScope

/** Runs [body] for each match of [query] in its own coroutine, cancelled when the match goes away. Returns when cancelled. */
@JvmName("collectOf")
suspend fun <T> collect(query: Query<T>, body: suspend CoroutineScope.(T) -> Unit) {
  query.launchOnEach(body)
}
