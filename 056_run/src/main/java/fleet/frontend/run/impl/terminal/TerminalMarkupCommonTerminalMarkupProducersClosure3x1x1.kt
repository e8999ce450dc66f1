/*
 * Keeps a stack-trace document's markup in step with its text by watching a query on that document
 * as a flow and producing markup again for each emitted text.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.notifications.exceptions.WithStackTraceEntity
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate

internal class TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1(
  private val withStackTrace: WithStackTraceEntity,
  private val stacktraceName: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val document = withStackTrace.document
    // conflate skips texts that arrive while busy, and collectLatest cancels unfinished work when
    // newer text comes.
    queryAsFlow(TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1x1(document)).conflate().collectLatest { text ->
      produceMarkup(text, document, stacktraceName)
    }
  }
}
