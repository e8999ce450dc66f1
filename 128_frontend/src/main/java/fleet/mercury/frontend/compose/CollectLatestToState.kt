/*
 * Collects the flow returned by a suspending provider into a Compose MutableState, handing each
 * emitted value to updateStateWithValue for the write.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun <T> CoroutineScope.collectLatestToState(
  noinline flowProvider: suspend () -> Flow<T>,
  result: MutableState<T>,
) {
  val flow = flowProvider()
  // collectLatest cancels an unfinished write once a newer value arrives, so a slow write never
  // overwrites a later value.
  flow.collectLatest {
    updateStateWithValue(result, it)
  }
}
