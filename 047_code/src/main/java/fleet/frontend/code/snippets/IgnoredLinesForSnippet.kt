/*
 * Marks the whole document as ignored for trimming, returning the single range from 0 through its
 * line count.
 */
package fleet.frontend.code.snippets

import fleet.common.document.DocumentEntity
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider

interface IgnoredLinesForSnippet : IgnoredLinesForTrimProvider {
  override fun ignoredLineRanges(document: DocumentEntity): List<LongRange> {
    return listOf(0L..document.text.lineCount)
  }
}
