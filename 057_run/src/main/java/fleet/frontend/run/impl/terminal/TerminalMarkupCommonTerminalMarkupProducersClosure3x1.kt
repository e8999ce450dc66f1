/*
 * Keeps a document's markup in step with its text for one stack-trace entity. Each text from the
 * query flow is split into lines, and every registered processor is run on each line. The results
 * for each line become document markup. That markup then replaces, in one change, whatever markup
 * carries the same name, so repeated passes do not pile up entries.
 */
package fleet.frontend.run.impl.terminal

import andel.text.Text
import andel.text.textLines

import com.jetbrains.rhizomedb.lookup

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.notifications.exceptions.WithStackTraceEntity
import fleet.frontend.run.impl.terminal.view.convertParsingResultsToMarkup
import fleet.kernel.change
import fleet.kernel.queryAsFlow

import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate

internal class TerminalMarkupCommonTerminalMarkupProducersClosure3x1(
  private val stacktraceName: String,
) : suspend (CoroutineScope, WithStackTraceEntity) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, withStackTrace: WithStackTraceEntity) {
    val document = withStackTrace.document
    // conflate plus collectLatest skips intermediate texts and cancels an unfinished pass when
    // newer text arrives, so only the latest text's markup gets written.
    queryAsFlow(TerminalMarkupCommonTerminalMarkupProducersClosure3x1x1(document)).conflate().collectLatest { text: Text ->
      val processors = TerminalMarkupFactoryEntity.all().map {
        it.processor
      }
      val lines = text.view().textLines()
      val parsed = lines.map { textLine ->
        CompletableDeferred(processors.flatMap { processor ->
          processor.produceMarkupForLine(textLine, null).map { data ->
            TerminalMarkup(data) { clickLine, popup ->
              processor.onClick(popup, clickLine, data.textRange, null)
            }
          }
        })
      }.toPersistentList()
      convertParsingResultsToMarkup(0L, text.charCount, lines, parsed).also {
        change {
          // Replace the markup previously produced under the same name
          lookup(TerminalMarkupCommonTerminalMarkupProducersClosure3x1x2x1x1, document)
            .filter { it.debugName == stacktraceName }.forEach {
              delete(it)
            }
          new(DocumentMarkupEntity::class, builder = TerminalMarkupCommonTerminalMarkupProducersClosure3x1x2x1x4(stacktraceName, document, it))
        }
      }
    }
  }
}
