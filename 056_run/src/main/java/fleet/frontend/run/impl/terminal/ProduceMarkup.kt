/*
 * Runs every registered terminal markup processor over each line of a text. It turns the per-line
 * results into interval markup and stores that on the document in one change. Each item keeps its
 * processor, so a click is routed back to it.
 */
package fleet.frontend.run.impl.terminal

import andel.text.Text
import andel.text.textLines
import fleet.common.document.DocumentEntity
import fleet.frontend.run.impl.terminal.view.convertParsingResultsToMarkup
import fleet.kernel.change
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CompletableDeferred

internal suspend fun produceMarkup(text: Text, document: DocumentEntity, stacktraceName: String) {
  val parsers = TerminalMarkupFactoryEntity.all().map { it.processor }
  val textView = text.view()
  val textLines = textView.textLines()
  // Each deferred is created already completed, because lines are parsed here right away.
  val lines = textLines.map { line ->
    CompletableDeferred(parsers.flatMap { parser ->
      parser.produceMarkupForLine(line, null).map { data -> TerminalMarkup(data) { clickLine, renderer -> handleTerminalMarkupClick(parser, data, clickLine, renderer) } }
    })
  }.toPersistentList()
  val markups = convertParsingResultsToMarkup(0, text.charCount, textLines, lines)
  change(LegacyMarkupReplacer(document, stacktraceName, markups))
}
