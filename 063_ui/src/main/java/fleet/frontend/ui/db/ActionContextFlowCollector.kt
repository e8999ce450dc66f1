/*
 * Recomputes a Compose state from the current ActionContext each time the upstream flow emits,
 * ignoring the emitted value and reading against the last known DB snapshot.
 */
package fleet.frontend.ui.db

import androidx.compose.runtime.MutableState
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import elnovia.model.ActionContext

private class ActionContextFlowCollector<T>(
  private val scope: CoroutineScope,
  private val state: MutableState<T>,
  private val lastKnownDbRef: AtomicRef<DB>,
  private val f: Function1<ActionContext, T>,
  private val actionContextCollector: ActionContextCollector,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    runCatching {
      // f runs as of the DB held in lastKnownDbRef at emission time, so every read inside it sees
      // that snapshot.
      state.value = asOf(lastKnownDbRef.get()) { f(actionContextCollector.collectActionContext()) }
    }.onFailure {
      // A failure is logged and swallowed, so the state keeps its previous value and collection
      // continues.
      Logger.logger.error(it, "failed to collect ActionContext")
    }
  }
}
