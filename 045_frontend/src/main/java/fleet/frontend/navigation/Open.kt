/*
 * A sealed wrapper around a suspending opener that turns a value into a View, or returns null.
 */
package fleet.frontend.navigation

import kotlinx.coroutines.CoroutineScope

sealed class Open<T : Any> {
  internal abstract val open: suspend CoroutineScope.(T) -> View<T>?

  internal data class Impl<T : Any>(override val open: suspend CoroutineScope.(T) -> View<T>?) : Open<T>()
}
