package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity

import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProviderEntity

/**
 * Lines 0 through the document's line count are all ignored, so trimming skips the whole text.
 */
fun ChangeScope.createIgnoredLinesForTrimForSnippets(): IgnoredLinesForTrimProviderEntity {
  return IgnoredLinesForTrimProviderEntity.new {
    it[IgnoredLinesForTrimProviderEntity.ProviderAttr] = object : IgnoredLinesForTrimProvider {
      override fun ignoredLineRanges(document: DocumentEntity): List<LongRange> =
        listOf(LongRange(0L, document.text.lineCount))
    }
  }
}

/**
 * True when the first available index is 0; throws if no indices are available.
 */
fun SnippetComponentEntity.hasOnlyLastIndex(): Boolean {
  return availableIndices.first() == 0
}

fun SnippetComponentEntity.hasOnlyOneIndex(): Boolean {
  return availableIndices.size == 1
}
