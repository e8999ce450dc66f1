/*
 * Maps a flow of counts to booleans telling whether each is positive; zero and negatives give
 * false.
 */
package fleet.plugins.grazie.frontend.spellchecker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpellcheckerDaemonStartWorkerInvokeSuspendInlinedMapClosure2x1(private val source: Flow<Int>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    source.collect { count ->
      collector.emit(count > 0)
    }
  }
}
