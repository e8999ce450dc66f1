package fleet.kernel.rete

import kotlinx.coroutines.CoroutineScope

/**
 * The member [Query.collect] for a function that takes the coroutine scope of the match as its first argument rather
 * than as its receiver: [f] runs for each match in its own coroutine, cancelled when the match goes away.
 */
@JvmName("collectWithScopeArgument")
suspend fun <T> Query<T>.collect(f: suspend (CoroutineScope, T) -> Unit) {
  launchOnEach { value -> f(this, value) }
}
