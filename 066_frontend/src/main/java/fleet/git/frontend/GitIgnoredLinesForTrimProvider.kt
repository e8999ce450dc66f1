/*
 * Registers a trim provider whose ignored ranges are the document's lines left unchanged against
 * HEAD: the HEAD diff's right-side fragments become inclusive line ranges, and the gaps between
 * them are returned.
 */
package fleet.git.frontend

import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProviderEntity
import fleet.util.singleOrNullOrThrow

internal fun ContributionScope.registerDiffIgnoredTrimProvider() {
  IgnoredLinesForTrimProviderEntity.new {
    // With no HEAD diff for the document, nothing is ignored.
    it[IgnoredLinesForTrimProviderEntity.ProviderAttr] = object : IgnoredLinesForTrimProvider { override fun ignoredLineRanges(document: DocumentEntity): List<LongRange> =
      lookupDocumentDiff(document, DiffType.HEAD).singleOrNullOrThrow()
        ?.let { documentDiff ->
          documentDiff.headDiff.diff
            .rightReader(documentDiff.headDiff.document.text)
            .let { reader ->
              (0 until reader.fragmentCounts()).map { idx ->
                val start = reader.startLine(idx).toLong()
                start..start + reader.lineCount(idx) - 1
              }.unmodifiedLines(document.text.lineCount - 1)
            }
        } ?: emptyList()
    }
  }
}

private fun List<LongRange>.unmodifiedLines(lastLineNo: Long): List<LongRange> {
  val unmodifiedLines = mutableListOf<LongRange>()

  var start = 0L
  this.forEach { modified ->
    if (start < modified.first) {
      unmodifiedLines += start..modified.first - 1
    }

    start = modified.last + 1
  }

  if (start <= lastLineNo) {
    unmodifiedLines += (start..lastLineNo)
  }

  return unmodifiedLines
}
