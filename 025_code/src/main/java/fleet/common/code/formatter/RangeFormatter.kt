/*
 * Formats a whole document by reducing the task to range formatting: formatDocument builds a
 * single range covering all the text and passes it to the subclass's formatRanges.
 */
package fleet.common.code.formatter

import andel.CapturedTextRange
import andel.text.TextRange
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity
import fleet.common.document.getEditLog

abstract class RangeFormatter : Formatter {
  override suspend fun formatDocument(document: DocumentEntity): VersionedOperation? {
    // For an empty document, this range runs from 0 to 0.
    val range = TextRange(0, document.text.charCount)
    return formatRanges(document, listOf(CapturedTextRange(range, document.getEditLog())))
  }

  abstract suspend fun formatRanges(document: DocumentEntity, ranges: List<CapturedTextRange>): VersionedOperation?
}
