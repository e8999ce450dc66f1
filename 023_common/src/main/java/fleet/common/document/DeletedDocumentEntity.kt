package fleet.common.document

import andel.EditLog
import andel.undo.DocumentUndoGroup

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

import fleet.api.FileAddress
import fleet.api.workspace.document.ContentStorageApi
import fleet.util.UID
import fleet.util.bifurcan.List

/**
 * Entity storing the data of a deleted document.
 *
 * The fields ending with "Open" denote the document state at the time it was opened.
 */
interface DeletedDocumentEntity : LegacyEntity {
  /**
   * Unique and indexed: a document id identifies at most one deleted-document record.
   */
  @Indexed
  @Unique
  var documentId: UID

  /**
   * The text of the document at the time it was deleted.
   */
  var lastKnownText: String

  /**
   * Unique as well, so two deleted-document records cannot share the same final address.
   */
  @Unique
  @Indexed
  var lastFileAddress: FileAddress

  /**
   * Nullable, unlike lastFileAddress, so a record may carry no starting address.
   */
  var firstFileAddress: FileAddress?

  /**
   * The content of the document at the time it was opened.
   */
  var contentAtOpen: ContentStorageApi.BlobObjectHandle?

  var editLog: EditLog

  /**
   * The timestamp of the last edit that was applied to this document before it was deleted.
   */
  var lastKnownTimestamp: Long

  /**
   * One undo history per author id; an author with no entry has no undo groups kept.
   */
  var undoLogsByAuthor: Map<UID, List<DocumentUndoGroup>>
}
