package fleet.plugins.grazie.frontend

import ai.grazie.gec.model.problem.Problem
import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.nextLongValue

/**
 * The markups of a problem found in [content]: one for each document range the problem covers, since excluded
 * parts of the text break it into several pieces of the document.
 */
internal fun Problem.toDaemonMarkup(document: DocumentEntity, content: TextContent): List<DaemonApi.Highlight.Markup> {
  val textLength = content.text.length.toLong()
  val start = offset.toLong().coerceIn(0L, textLength)
  val end = (offset + length).toLong().coerceIn(start, textLength)
  val documentStart = content.translateTextOffset(start)
  val documentEnd = if (end > start) content.translateTextOffset(end - 1) + 1 else documentStart
  val documentLength = document.text.charCount
  val pieces = content.ranges()
    .map { maxOf(it.start, documentStart) to minOf(it.end, documentEnd) }
    .filter { (from, to) -> from < to }
    .ifEmpty { listOf(documentStart to documentEnd) }
  return pieces
    .filter { (from, to) -> from >= 0 && to <= documentLength }
    .map { (from, to) ->
      DaemonApi.Highlight.Markup(
        id = nextLongValue(),
        startOffset = from.toInt(),
        endOffset = to.toInt(),
        severity = DaemonApi.Severity.WEAK_WARNING,
        textAttributeKey = "GRAMMAR_ERROR",
        tooltip = message,
        description = message,
      )
    }
}
