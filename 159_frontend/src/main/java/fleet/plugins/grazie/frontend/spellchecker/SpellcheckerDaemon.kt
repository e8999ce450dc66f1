/*
 * Serves spellcheck highlights and quick fixes to the code-daemon protocol. Subscribing to a
 * document lazily starts one worker per document id, and every subscriber mirrors that worker's
 * status flow. The worker job and a second coroutine that holds the job both run in the daemon's
 * scope. Results stored by updateCurrentMarkup are keyed by document uid with the document
 * timestamp, read back by getMarkupNovelty and quickFixes, and removed when the worker job
 * completes. Several other protocol methods do nothing or return empty results.
 */
package fleet.plugins.grazie.frontend.spellchecker

import andel.text.TextRange
import andel.text.intersectsNonStrict

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.getTimestamp
import fleet.kernel.byUid
import fleet.kernel.byUidOrNull
import fleet.kernel.withEntities
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import fleet.util.nextLongValue

import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger : KLogger = KLoggers.logger(SpellcheckerDaemon::class)

class SpellcheckerDaemon(private val coroutineScope: CoroutineScope) : DaemonApi {
  // One entry per document id, read and written under a lock on this map inside
  // createWorkerIfNeeded.
  internal val workers = mutableMapOf<UID, CheckerWorker>()
  // Holds an immutable persistent map inside a StateFlow, so update swaps whole snapshots and
  // readers never see a half-applied change.
  private val documentProblems = MutableStateFlow(persistentMapOf<UID, DocumentProblems>())


  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {}

  override suspend fun updateDaemonSettings(
    documentId: UID,
    daemonSettings: DaemonApi.DaemonSettings,
    visibleTextRanges: List<TextRange>,
  ) {
  }

  override suspend fun getMarkupNovelty(
    documentId: UID,
    lastSeenNoveltyId: Long,
    priorityRange: TextRange?,
  ): DaemonApi.MarkupNovelty {
    val problems = documentProblems.value[documentId] ?: return DaemonApi.MarkupNovelty.empty
    val doc = byUidOrNull(documentId) as DocumentEntity? ?: return DaemonApi.MarkupNovelty.empty
    // Markup stored for an older document version is withheld, so this returns empty until markup
    // is stored for the current timestamp.
    if (problems.timestamp != doc.getTimestamp()) {
      return DaemonApi.MarkupNovelty.empty
    }
    // Each call gets a fresh novelty id and ships the whole markup list in one batch;
    // lastSeenNoveltyId and priorityRange are not used.
    return DaemonApi.MarkupNovelty(nextLongValue(), problems.timestamp,
                                   RpcFlow.of(DaemonApi.HighlightBatch(problems.markup, emptyList())),
                                   true, true)
  }

  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> {
    logger.debug { "Subscribing to $documentId" }
    // The flow is cold, so the worker is created only when a collector starts, and later
    // collectors of the same document reuse the same status flow.
    return flow {
      val worker = createWorkerIfNeeded(coroutineScope, documentId)
      logger.debug { "Using ${CheckerWorker(worker)} for $documentId" }
      emitAll(worker)
    }
  }

  // The lock keeps two concurrent subscribers for the same id from starting two workers.
  private fun createWorkerIfNeeded(scope: CoroutineScope, documentId: UID): MutableSharedFlow<DaemonStatus> = synchronized(workers) {
    if (!workers.containsKey(documentId)) {
      // With replay 0, a new subscriber sees only statuses emitted after it joins; one buffer slot
      // with DROP_OLDEST means emit never suspends and slow collectors skip to the newest status.
      val worker = MutableSharedFlow<DaemonStatus>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
      )
      startWorker(scope, worker, documentId)
      workers.put(documentId, CheckerWorker(worker))
    }

    workers[documentId]!!.status
  }

  private fun startWorker(scope: CoroutineScope, worker: MutableSharedFlow<DaemonStatus>, documentId: UID) {
    val task = scope.launch {
      start(worker, documentId)
    }
    // Runs on any completion, whether normal, failed or cancelled, so getMarkupNovelty and
    // quickFixes return empty for this document afterwards.
    task.invokeOnCompletion {
      documentProblems.update {
        it.remove(documentId)
      }
    }
    // Receives the status flow, this daemon, the worker job and the document id.
    scope.launch(block = SpellcheckerDaemonStartWorkerClosure2(worker, this, task, documentId))
  }

  private suspend fun start(worker: MutableSharedFlow<DaemonStatus>, documentId: UID) {
    logger.debug { "Starting ${CheckerWorker(worker)} for $documentId" }
    // The cast throws if the entity is not a DocumentEntity, which ends the job and triggers the
    // cleanup above.
    val doc = byUid(documentId) as DocumentEntity
    withEntities(doc) {
      // collectLatest cancels the running block whenever a new enabled value arrives.
      isDaemonEnabled().collectLatest(SpellcheckerDaemonStartClosure3x1(worker, doc, this@SpellcheckerDaemon))
    }
  }

  private fun isDaemonEnabled(): Flow<Boolean> = query(SpellcheckerDaemonIsDaemonEnabledClosure).asValuesFlow()

  override suspend fun quickFixes(
    sourceRange: SourceRange,
    quickFixTypes: Set<DaemonApi.QuickFixType>,
  ): List<DaemonApi.QuickFix> {
    // Only document-backed files can have problems; anything else gets no fixes.
    val document = sourceRange.file as? FileDescriptor.Document ?: return emptyList()
    val problems = documentProblems.value[document.documentId] ?: return emptyList()
    // Unlike getMarkupNovelty, this does not check the timestamp. Markup with null quickFixes
    // contributes nothing.
    return problems.markup
                         .filter { sourceRange.range.intersectsNonStrict(TextRange(it.startOffset, it.endOffset)) }
                         .flatMap { it.quickFixes ?: emptyList() }
  }

  override suspend fun applyQuickFix(
    sourceRange: SourceRange,
    quickFix: DaemonApi.QuickFix,
    applySideEffects: Boolean,
    preselectedDialogs: List<DaemonApi.DialogInfo>?,
  ): DaemonApi.QuickFixResponse {
    // Returns the response already carried by the fix, without checking the range.
    return quickFix.response ?: DaemonApi.QuickFixResponse.empty
  }

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> {
    return emptyList()
  }

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.QuickFixResponseAction> {
    return emptyList()
  }

  override suspend fun internalDumpState(documentId: UID): String {
    return toString()
  }

  @JvmInline
  internal value class CheckerWorker(val status: MutableSharedFlow<DaemonStatus>)
  private data class DocumentProblems(val timestamp: Long, val markup: List<DaemonApi.Highlight.Markup>)

  // Either outcome emits UPDATE after ANALYZING, and getOrThrow then rethrows a failure to the
  // caller.
  internal suspend fun <T> withDaemonStatus(status: MutableSharedFlow<DaemonStatus>, block: suspend () -> T): T {
    status.emit(DaemonStatus.ANALYZING)
    return runCatching {
      block()
    }.onSuccess {
      status.emit(DaemonStatus.UPDATE)
    }.onFailure {
      status.emit(DaemonStatus.UPDATE)
    }.getOrThrow()
  }
  // Stamps the markup with the document's timestamp at store time, so getMarkupNovelty serves it
  // only while the document is unchanged.
  internal fun updateCurrentMarkup(document: DocumentEntity, markup: List<DaemonApi.Highlight.Markup>) {
    documentProblems.update {
      it.put(document.uid, DocumentProblems(document.getTimestamp(), markup))
    }
  }
}
