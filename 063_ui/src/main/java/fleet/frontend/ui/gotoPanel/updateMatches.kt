package fleet.frontend.ui.gotoPanel

import andel.editor.EditorCommandType
import andel.editor.replaceRange
import andel.text.TextRange
import andel.text.substring
import andel.text.textLine
import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity
import fleet.frontend.editor.DbMutableEditor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.pattern
import fleet.frontend.places.FindInPathItem

/**
 * Replaces the text of each of [matches] that belong to [document] by [replacement], whose groups a regular expression
 * [query] fills in from its match in the line (lookarounds see the line), as the replacement in files does. A match is found again in the
 * current text by its line number and its code point offsets in that line, so offsets counted in bytes or in another
 * encoding by the search service do not matter; a match whose line is gone, or whose text there is no longer the
 * matched text of its preview, is left as it is. The edits go from the end of the text backwards, so the offsets of
 * the matches not yet replaced stay valid; they are one edit command, so one undo in the editor takes them back, as
 * the replacement of the editor's own search does.
 */
internal fun DbMutableEditor.updateMatches(matches: List<FindInPathItem.Match>, document: DocumentEntity, replacement: String, query: TextSearchQuery) {
  val text = this.document.text
  val pattern = query.pattern()?.takeIf { query.regex }
  matches
    .filter { match ->
      when (val descriptor = match.fileDescriptor) {
        is FileDescriptor.Document -> descriptor.documentId == document.uid
        is FileDescriptor.Address -> true
      }
    }
    .mapNotNull { match ->
      if (match.lineNumber < 0 || match.lineNumber >= text.lineCount) return@mapNotNull null
      val line = text.textLine(match.lineNumber)
      val lineText = line.text.toString()
      val codePoints = lineText.codePointCount(0, lineText.length)
      if (match.ucpStart < 0 || match.ucpStart > match.ucpEnd || match.ucpEnd > codePoints) return@mapNotNull null
      val range = TextRange(line.from + lineText.offsetByCodePoints(0, match.ucpStart),
                            line.from + lineText.offsetByCodePoints(0, match.ucpEnd))
      val matched = match.linePreview.substring(match.linePreviewMatchStart.coerceIn(0, match.linePreview.length),
                                                match.linePreviewMatchEnd.coerceIn(0, match.linePreview.length))
      range.takeIf { text.substring(it) == matched }?.let { Triple(it, lineText, (it.start - line.from).toInt()) }
    }
    .distinctBy { it.first }
    .sortedByDescending { it.first.start }
    .let { ranges ->
      command(EditorCommandType.EDIT) {
        ranges.forEach { (range, lineText, start) -> replaceRange(range, pattern?.let { replacementAt(it, lineText, start, replacement) } ?: replacement) }
      }
    }
}

/** [replacement] filled with the groups of [pattern]'s match at [start] of [line], found in the line so that lookarounds see it. */
private fun replacementAt(pattern: Regex, line: String, start: Int, replacement: String): String {
  val matcher = pattern.toPattern().matcher(line).useAnchoringBounds(false).useTransparentBounds(true).region(start, line.length)
  return if (matcher.lookingAt()) StringBuilder().also { matcher.appendReplacement(it, replacement) }.substring(start) else replacement
}
