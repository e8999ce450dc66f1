package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf

import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.SourceRange
import fleet.common.document.DocumentEntity
import fleet.common.util.rebase
import fleet.kernel.byUidOrNull
import fleet.protocol.code.snippets.PlacementSnippet
import fleet.util.UID

/**
 * [snippet] moved from its document as of [dbBefore] onto the same document as of [dbAfter], carrying its range and
 * the ranges of its segments through the edits made in between. A range that names no edit of its document is taken
 * to be given against the last edit as of [dbBefore].
 */
internal fun rebaseSnippet(snippet: PlacementSnippet, dbBefore: DB, dbAfter: DB): PlacementSnippet {
  fun SourceRange.moved(): SourceRange {
    val pinned = asOf(dbBefore) { pinnedToLastEdit() }
    return asOf(dbAfter) { (pinned as Location).rebase() as SourceRange }
  }
  return snippet.copy(
    segments = snippet.segments.map { it.copy(textRange = it.textRange.moved()) },
    snippetRange = snippet.snippetRange.moved(),
  )
}

/** This range with the last edit of its document named, unless it names one already or is not in a document. */
private fun SourceRange.pinnedToLastEdit(): SourceRange {
  val file = fileDescriptor as? FileDescriptor.Document ?: return this
  if (file.lastEditId != null) return this
  val lastEdit = file.documentId.byUidOrNull<DocumentEntity>()?.editLog?.ids?.lastOrNull() ?: return this
  return SourceRange(file.copy(lastEditId = UID.fromString(lastEdit)), range)
}
