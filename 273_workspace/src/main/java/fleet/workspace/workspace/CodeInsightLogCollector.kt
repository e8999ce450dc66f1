/*
 * Translates the database's subscription events into code-insight events and passes each result to
 * a downstream collector. A first or reset event becomes a full snapshot of located documents,
 * editors and the client vector clock. A later change becomes a transaction event whose list and
 * origin depend on whether the change came from this side or from a shared transaction's result.
 * Rejected transactions, and changes that yield nothing to tell, are dropped without reaching
 * downstream.
 */
package fleet.workspace.workspace

import andel.operation.compose
import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.CodeInsightDocumentId
import fleet.api.workspace.CodeInsightEvent
import fleet.api.workspace.CodeInsightUpdate
import fleet.common.document.ChangeDocument
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.document.timestamp
import fleet.kernel.SubscriptionEvent
import fleet.kernel.byUid
import fleet.kernel.rebase.TransactionResult
import fleet.kernel.rebase.TransactionResultKey
import fleet.kernel.rebase.WorkspaceClockEntity
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector

/** The origin under which the changes made on this side are told. */
private val LOCAL_ORIGIN: UID = UID.random()

class CodeInsightLogCollector<T : Any>(
  private val downstream: FlowCollector<CodeInsightSubscriptionEvent>,
) : FlowCollector<SubscriptionEvent> {
  override suspend fun emit(event: SubscriptionEvent) {
    val action = when (event) {
      is SubscriptionEvent.First, is SubscriptionEvent.Reset -> {
        // Only documents with both a code profile and a location enter the snapshot; a document
        // lacking either is left out.
        val documents = asOf(event.db) {
          DocumentEntity.all().associateWith {
            entity(DocumentCodeProfileEntity.documentAttr, it)
          }.mapNotNull { (document, profileOrNull) ->
            val profile = profileOrNull ?: return@mapNotNull null
            profile.location
              ?.let { fileLocation ->
                asCodeInsightDocument(
                  document,
                  fileLocation,
                  profile.languageId,
                  profile.mediaType,
                )
              }
          }
        }
        val editors = CodeInsightEditorsQuery(DbContext(event.db))
        val vectorClock = asOf(event.db) {
          val vc = WorkspaceClockEntity.clientClock.vectorClock
          vc.clock
        }

        // The takeIf guard keeps the document list from being rendered to a string unless trace
        // logging is on.
        CodeInsightGatewayImpl.log.takeIf { it.isTraceEnabled }?.trace("documents: $documents")

        CodeInsightSubscriptionEvent.Reset(
          event.db,
          CodeInsightUpdate.Reset(
            documents,
            editors,
            vectorClock,
          )
        )
      }

      is SubscriptionEvent.Next -> {
        // A change made on this side applies no shared transaction: the documents it opens and closes (the document of
        // a file a frontend opens) and its edits of documents (the undo service applying a rename's diff) are told all
        // the same, as this side's own.
        val local = if (event.change.meta[TransactionResultKey] == null) documentCodeProfileEvents(event.change).let { profiles ->
          val told = profiles.mapNotNull { (it as? CodeInsightEvent.DocumentOpened)?.document?.id ?: (it as? CodeInsightEvent.DocumentClosed)?.documentId }
          // Opened or closed documents are already told by their profile events, so their edits
          // are not reported a second time; for example, a document opened and edited in one
          // change yields only its DocumentOpened.
          profiles + localChangedDocuments(event.change).filter { it.documentId !in told }
        } else emptyList()
        // When the change carries no transaction result and tells nothing, the else branch finds
        // no result either and yields null, so nothing is emitted.
        if (local.isNotEmpty()) CodeInsightSubscriptionEvent.Transaction(event.change, CodeInsightUpdate.Transaction(local, LOCAL_ORIGIN))
        else event.change.meta[TransactionResultKey]?.let { txResult ->
          when (txResult) {
            is TransactionResult.TransactionApplied -> {
              // Created editors are checked against the database after the change, where their
              // documents exist, and closed editors against the database before it, where their
              // documents still exist; in both cases only editors on documents with a location are
              // kept.
              val inserts = asOf(event.change.dbAfter) {
                createdEditors(event.change).filter {
                  (byUid(it.editor.documentId.uid) as DocumentEntity).location != null
                }
              }
              val removes = asOf(event.change.dbBefore) {
                closedEditors(event.change).filter {
                  (byUid(it.editor.documentId.uid) as DocumentEntity).location != null
                }
              }
              val documentInserts = documentCodeProfileEvents(event.change)
              val documentInsertedIds = documentInserts.filterIsInstance<CodeInsightEvent.DocumentOpened>().map { it.document.id }.toSet()
              val documentRemovedIds = documentInserts.filterIsInstance<CodeInsightEvent.DocumentClosed>().map { it.documentId }.toSet()
              // documents opened or closed in this transaction are already reported by their own events
              val documentUpdates = changedDocuments(event.change).filter {
                it.documentId !in documentInsertedIds && it.documentId !in documentRemovedIds
              }
              // Editor closes come before document opens and closes, and editor opens come last,
              // so a consumer applying the list in turn sees a document opened before any editor
              // on it and an editor closed before its document.
              val events = buildList<CodeInsightEvent> {
                addAll(removes)
                addAll(documentInserts)
                addAll(documentUpdates)
                addAll(inserts)
              }
              CodeInsightSubscriptionEvent.Transaction(
                event.change,
                CodeInsightUpdate.Transaction(
                  events,
                  UID.fromString(txResult.tx.origin)
                )
              )
            }
            is TransactionResult.TransactionFailed -> {
              // A failed transaction still produces an event, with no changes, so its origin is
              // told.
              CodeInsightSubscriptionEvent.Transaction(
                event.change,
                CodeInsightUpdate.Transaction(
                  listOf(),
                  UID.fromString(txResult.tx.origin)
                )
              )
            }
            is TransactionResult.TransactionRejected -> {
              // A rejected transaction yields null, so nothing reaches downstream.
              null
            }
          }
        }
      }
    }

    if (action != null) {
      downstream.emit(action)
    }
  }
}

/** The edits that [change], made on this side, makes to documents that have a location, as [changedDocuments] tells them. */
private fun localChangedDocuments(change: Change): List<CodeInsightEvent.DocumentChanged> =
  change.novelty.instructions.map { it.instruction }.filterIsInstance<ChangeDocument>().groupBy { it.document }.mapNotNull { (documentId, edits) ->
    change.dbAfter.asOf {
      (entity(documentId) as DocumentEntity?)?.takeIf { it.location != null }?.let { doc ->
        CodeInsightEvent.DocumentChanged(CodeInsightDocumentId(doc.uid), doc.timestamp, edits.map { it.operation }.compose(), edits.last().editId)
      }
    }
  }
