package fleet.ai.frontend.api.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * This flow with [action] run on its first value before that value is passed on; every value is passed on, and an
 * empty flow never runs [action].
 */
fun <T> Flow<T>.onFirst(action: suspend (T) -> Unit): Flow<T> = flow {
  var first = true
  collect { value ->
    if (first) {
      first = false
      action(value)
    }
    emit(value)
  }
}
