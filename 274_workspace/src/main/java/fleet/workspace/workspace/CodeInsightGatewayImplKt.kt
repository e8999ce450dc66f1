/*
 * Turns a database change into code-insight events: document edits, opens, profile changes,
 * closes, saves, load-error updates, and editor opens and closes. Each function reads one Change
 * and compares its dbBefore and dbAfter snapshots through asOf to choose which event applies.
 * Removed entities are read in the before snapshot and added ones in the after snapshot.
 * codeInsightLog wraps the subscription log, and opened documents carry a full copy of their text
 * as a String.
 */
package fleet.workspace.workspace

import andel.operation.compose
import andel.text.charSequence

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.any
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.q
import com.jetbrains.rhizomedb.impl.entity

import fleet.api.workspace.CodeInsightDocument
import fleet.api.workspace.CodeInsightDocumentId
import fleet.api.workspace.CodeInsightEditor
import fleet.api.workspace.CodeInsightEvent
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SharedChangeDocument
import fleet.common.document.documentCodeProfile
import fleet.common.document.location
import fleet.common.document.timestamp
import fleet.common.document.version
import fleet.kernel.SubscriptionEvent
import fleet.kernel.byUidOrNull
import fleet.kernel.deprecatedUid
import fleet.kernel.rebase.TransactionResult
import fleet.kernel.rebase.TransactionResultKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Reads uid, text, timestamp and version from whatever snapshot is current, so callers here run it
 * inside asOf to fix which database state the snapshot reflects.
 */
internal fun DocumentEntity.asCodeInsightDocument(
  location: DocumentLocation,
  languageId: LanguageId?,
  mediaType: MediaType?): CodeInsightDocument =
  CodeInsightDocument(CodeInsightDocumentId(uid),
                      text.view().charSequence().toString(),
                      location,
                      languageId,
                      mediaType,
                      timestamp,
                      version)

/** [asCodeInsightDocument] with the document passed first, as the lookups call it. */
@JvmName("asCodeInsightDocumentOf")
internal fun asCodeInsightDocument(document: DocumentEntity, location: DocumentLocation, languageId: LanguageId?, mediaType: MediaType?): CodeInsightDocument =
  document.asCodeInsightDocument(location, languageId, mediaType)

/**
 * The transactor's log as code-insight events: a snapshot on every (re)start of the subscription, then the
 * events of each applied change; [CodeInsightLogCollector] drops the events that map to nothing.
 */
internal fun codeInsightLog(log: Flow<SubscriptionEvent>): Flow<CodeInsightSubscriptionEvent> = flow {
  // Each SubscriptionEvent from log goes to the collector, which emits through this flow's
  // collector, so the returned flow produces output only while log is being collected.
  log.collect(CodeInsightLogCollector<Any>(this))
}

/**
 * Only applied transactions produce edits. SharedChangeDocument instructions are grouped by
 * document and composed into one operation per document, so three edits to one document in a
 * transaction give a single DocumentChanged carrying the last instruction's editId.
 */
internal fun changedDocuments(
  change: Change): List<CodeInsightEvent.DocumentChanged> {
  // A missing key or any result other than TransactionApplied yields no events.
  val txResult = change.meta[TransactionResultKey] as? TransactionResult.TransactionApplied ?: return emptyList()
  val tx = txResult.tx
  return tx.instructions
    .filterIsInstance<SharedChangeDocument>()
    .groupBy { it.document }
    .mapNotNull { (documentId, instructions) ->
      val op = instructions.map { it.operation }.compose()
      // Looking the document up after the change drops documents deleted in the same transaction,
      // and the location check drops documents that are not open.
      change.dbAfter.asOf {
        (entity(documentId) as DocumentEntity?)?.let { doc ->
          if (doc.location != null) {
            CodeInsightEvent.DocumentChanged(CodeInsightDocumentId(doc.uid),
                                             doc.timestamp,
                                             op,
                                             instructions.last().editId)
          }
          else null
        }
      }
    }
}

/**
 * Each novelty datom is mapped by its attribute to at most one event. distinct then merges
 * duplicates, such as the identical DocumentProfileChanged produced when languageId and mediaType
 * both change in one transaction.
 */
internal fun documentCodeProfileEvents(change: Change): List<CodeInsightEvent> {
  return change.novelty.mapNotNull { (e, a, _, _, added) ->
    when (a) {
      DocumentCodeProfileEntity.locationAttr.attr -> {
        if (added) {
          // An asserted location with one already present before means it was replaced, not newly
          // set, so this is a profile change rather than an open.
          if (change.dbBefore.q(e, a, null).any()) {
            change.dbAfter.asOf {
              val profile = entity(e) as DocumentCodeProfileEntity
              val location = profile.location
              if (location != null) {
                CodeInsightEvent.DocumentProfileChanged(
                  CodeInsightDocumentId(profile.document.uid),
                  location,
                  profile.languageId,
                  profile.mediaType)
              }
              else {
                CodeInsightEvent.DocumentClosed(CodeInsightDocumentId(profile.document.uid))
              }
            }
          }
          else {
            // No earlier location means the document was just opened, so its full text is sent.
            change.dbAfter.asOf {
              val profile = entity(e) as DocumentCodeProfileEntity
              val location = profile.location
              if (location != null) {
                CodeInsightEvent.DocumentOpened(
                  profile.document.asCodeInsightDocument(location, profile.languageId, profile.mediaType))
              }
              else {
                CodeInsightEvent.DocumentClosed(CodeInsightDocumentId(profile.document.uid))
              }
            }
          }
        }
        else if (change.dbAfter.q(e, a, null).any()) {
          // the location was replaced rather than removed
          null
        }
        else {
          // After a retraction the profile may no longer exist, so its document is read from the
          // before snapshot.
          change.dbBefore.asOf {
            val profile = entity(e) as DocumentCodeProfileEntity
            CodeInsightEvent.DocumentClosed(CodeInsightDocumentId(profile.document.uid))
          }
        }
      }
      DocumentCodeProfileEntity.mediaTypeAttr.attr, DocumentCodeProfileEntity.languageIdAttr.attr -> {
        // Language or media changes are reported only for documents open both before and after.
        // Opens and closes are already reported through locationAttr.
        if (change.dbAfter.asOf { (entity(e) as? DocumentCodeProfileEntity)?.location != null } &&
            change.dbBefore.asOf { (entity(e) as? DocumentCodeProfileEntity)?.location != null }) {
          change.dbAfter.asOf {
            val profile = entity(e) as DocumentCodeProfileEntity
            CodeInsightEvent.DocumentProfileChanged(
              CodeInsightDocumentId(profile.document.uid),
              requireNotNull(profile.location) { "checked in `if` above" },
              profile.languageId,
              profile.mediaType)
          }
        }
        else {
          null
        }
      }
      DocumentFileEntity.writeCountAttr.attr -> {
        // Requiring the file entity to exist before the change keeps a newly created file's first
        // write count from being reported as a save. Files without a document give no event.
        if (added && change.dbBefore.asOf { entity(e) } != null) {
          change.dbAfter.asOf {
            (entity(e) as DocumentFileEntity).document?.let { document ->
              CodeInsightEvent.DocumentSaved(
                CodeInsightDocumentId(document.uid),
                document.timestamp
              )
            }
          }
        }
        else {
          null
        }
      }
      DocumentFileEntity.loadErrorAttr.attr -> {
        // Compares values rather than trusting the datom, so a retract and re-assert of the same
        // loadError gives no event.
        val hasChanged = change.dbAfter.asOf {
          (entity(e) as? DocumentFileEntity)?.loadError != change.dbBefore.asOf {
            (entity(e) as? DocumentFileEntity)?.loadError
          }
        }
        if (hasChanged) {
          change.dbAfter.asOf {
            val fileEntity = entity(e) as? DocumentFileEntity
            val document = fileEntity?.document
            val codeProfile = document?.documentCodeProfile
            val location = codeProfile?.location
            // A load-error change is reported as a profile change, and only for a document with a
            // profile and a location.
            if (document != null && codeProfile != null && location != null) {
              CodeInsightEvent.DocumentProfileChanged(
                CodeInsightDocumentId(document.uid),
                location,
                codeProfile.languageId,
                codeProfile.mediaType
              )
            }
            else {
              null
            }
          }
        }
        else {
          null
        }
      }
      else -> {
        null
      }
    }
  }.distinct()
}

/**
 * A retracted entity type equal to EditorEntity.ident means the editor was removed. It is read in
 * dbBefore, where its uid and document still resolve.
 */
internal fun closedEditors(
  change: Change): List<CodeInsightEvent.EditorClosed> =
  change.dbBefore.asOf {
    buildList {
      for ((e, a, v, _, added) in change.novelty) {
        if (a == Entity.type.attr && v == EditorEntity.ident && !added) {
          val editorEntity = entity(e) as EditorEntity
          add(CodeInsightEvent.EditorClosed(CodeInsightEditor(editorEntity.deprecatedUid(),
                                                              CodeInsightDocumentId(editorEntity.document.uid))))
        }
      }
    }
  }

/**
 * The mirror of closedEditors: an asserted editor type, read in dbAfter, where the new editor
 * exists.
 */
internal fun createdEditors(
  change: Change): List<CodeInsightEvent.EditorOpened> =
  change.dbAfter.asOf {
    buildList {
      for ((e, a, v, _, added) in change.novelty) {
        if (a == Entity.type.attr && v == EditorEntity.ident && added) {
          val editorEntity = com.jetbrains.rhizomedb.entity(e) as EditorEntity
          add(CodeInsightEvent.EditorOpened(CodeInsightEditor(editorEntity.deprecatedUid(),
                                                              CodeInsightDocumentId(editorEntity.document.uid))))
        }
      }
    }
  }
