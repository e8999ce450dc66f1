/*
 * Computes the ignored line ranges for a document from its head diff. It looks up the single
 * head-diff entity attached to the document, turns each fragment on the right side of that diff
 * into an inclusive line range, and hands those ranges with the last line index to
 * unmodifiedLines; with no head diff the result is empty.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.DocumentEntity
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider

interface DiffIgnoredLinesForTrimProvider : IgnoredLinesForTrimProvider {
  override fun ignoredLineRanges(document: DocumentEntity): List<LongRange> {
    // a document may have at most one head diff attached
    val matches = lookupImpl(DbContext.threadBound.impl, GitDocumentHeadDiff::document, document,
                             GitDocumentHeadDiff::class).take(2)
    // Taking two matches is enough to detect a duplicate, and the failure message names both.
    require(matches.size < 2) {
      "Collection contains more than one matching element: ${matches[0]}, ${matches[1]}  searched prop ${GitDocumentHeadDiff::document} and value $document"
    }
    val documentHeadDiff = matches.singleOrNull() as GitDocumentHeadDiff?
    return documentHeadDiff?.let { godfile ->
      val rightReader = godfile.headDiff.diff.rightReader(godfile.headDiff.document.text)
      val linesList = (0..<rightReader.fragmentCounts()).map { fragment ->
        val first = rightReader.startLine(fragment).toLong()
        val last = rightReader.startLine(fragment) + rightReader.lineCount(fragment) - 1L
        first..last
      }
      // The last index is the line count minus one, so a 10-line document passes 9.
      unmodifiedLines(linesList, document.text.lineCount - 1L)
    } ?: emptyList()
  }
}
