/*
 * Reports parser results as they finish. Each poll builds one interline list per completed
 * deferred, in the order the deferreds are held.
 */
package fleet.frontend.run.impl.terminal

import andel.lines.Interline

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class TerminalStateUpdateTerminalMarkupParsingResultsFlowClosure2x1(private val deferreds: PersistentList<CompletableDeferred<List<TerminalMarkup>>>) : suspend (FlowCollector<List<List<Interline>>>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<List<List<Interline>>>) {
    // Emits the interlines of all finished parsers, polling every 100 ms until every parser has finished
    while (true) {
      var allComplete = true
      // Pending deferreds are skipped, so with three parsers and one done, the emitted list holds
      // one entry.
      val terminalMarkups = deferreds.mapNotNull { deferred ->
        when {
          // Each markup contributes its associated interlines, and the markups of one parser are
          // flattened into a single list.
          deferred.isCompleted -> deferred.getCompleted().map { it.data.associatedInterlines }.flatten()
          else -> {
            allComplete = false
            null
          }
        }
      }
      // A list is emitted on every poll, even when nothing new has finished; with no deferreds,
      // one empty list is emitted before returning.
      collector.emit(terminalMarkups)

      when {
        // The final emission always contains the results of every deferred.
        allComplete -> return
        else -> delay(100L)
      }
    }
  }
}
