package fleet.plugins.misc.frontend.editor.actions

import andel.operation.Operation
import andel.text.charSequence
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.timestamp
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.settings.querySettingsKey
import fleet.frontend.document.mutate
import fleet.frontend.editor.actions.SaveHooksEntity
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.lookupKey
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope

/** Trims trailing spaces and tabs of every line when a document is saved, if enabled for it. */
fun ContributionScope.registerTrimWhitespaceHookEntity() {
  new(SaveHooksEntity) {
    it[SaveHooksEntity.priorityAttr] = 0
    it[SaveHooksEntity.onSaveAttr] = TrimWhitespacesRegisterTrimWhitespaceHookEntityClosure1x1
  }
}

/** The editorconfig key trim_trailing_whitespace decides where it is set; the setting decides otherwise. */
internal fun isTrimTrailingSpacesOnSaveEnabled(document: DocumentEntity, documentFile: DocumentFileEntity): Boolean {
  val fileAddress = documentFile.fileAddress
  return document.editorConfig.lookupKey("trim_trailing_whitespace", fileAddress)?.toBoolean()
         ?: querySettingsKey(trimTrailingSpacesOnSave, fileAddress, null)
}

internal suspend fun trimLinesEnd(document: DocumentEntity) {
  val timestamp = document.timestamp
  val text = document.text.view().charSequence()
  val ignoredLines = IgnoredLinesForTrimProviderEntity.all().flatMap { it.provider.ignoredLineRanges(document) }
  val cuts = trailingWhitespaceCuts(text, ignoredLines)
  if (cuts.isEmpty()) return
  change {
    // the cuts were computed on this text: skip them if the document changed meanwhile
    if (document.timestamp == timestamp) {
      document.mutate(this) { mutable ->
        // from the last line up, so the offsets of the lines above stay valid
        var length = text.length.toLong()
        for ((offset, whitespace) in cuts.asReversed()) {
          mutable.edit(Operation.replaceAt(offset, whitespace, "", length))
          length -= whitespace.length
        }
      }
    }
  }
}

/**
 * The trailing spaces and tabs of each line (line numbers from 0) not in [ignoredLines], as their
 * offset and text, in text order.
 */
internal fun trailingWhitespaceCuts(text: CharSequence, ignoredLines: List<LongRange>): List<Pair<Long, String>> {
  val cuts = ArrayList<Pair<Long, String>>()
  var line = 0L
  var lineStart = 0
  while (lineStart <= text.length) {
    val newline = text.indexOf('\n', lineStart)
    val lineEnd = if (newline < 0) text.length else newline
    // a CR of a CRLF line end is not part of the line's trailing whitespace
    val contentEnd = if (lineEnd > lineStart && text[lineEnd - 1] == '\r') lineEnd - 1 else lineEnd
    var start = contentEnd
    while (start > lineStart && (text[start - 1] == ' ' || text[start - 1] == '\t')) start--
    if (start < contentEnd && ignoredLines.none { line in it }) {
      cuts.add(start.toLong() to text.substring(start, contentEnd))
    }
    if (newline < 0) break
    lineStart = newline + 1
    line++
  }
  return cuts
}
