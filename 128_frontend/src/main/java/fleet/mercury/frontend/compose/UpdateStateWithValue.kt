package fleet.mercury.frontend.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The caller suspends until the write has run; cancellation beforehand skips it.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun <T> updateStateWithValue(result: MutableState<T>, value: T) {
  // Compose state is written on the main dispatcher
  withContext(Dispatchers.Main) {
    result.value = value
  }
}
