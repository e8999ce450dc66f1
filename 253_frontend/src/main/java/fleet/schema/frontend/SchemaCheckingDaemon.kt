package fleet.schema.frontend

import andel.editor.Document
import andel.rebaseOrNull
import andel.text.TextRange
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.timestamp
import fleet.frontend.lang.getAsts
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.rpc.core.RpcFlow
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDataChecker
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The daemon of schema-checked documents: a worker per subscribed document keeps its [SchemaWorkerStateEntity] up to
 * date with the schema violations and the results of the schema's data checkers; the markup is read from that state.
 */
class SchemaCheckingApi(private val pluginScope: PluginScope) : DaemonApi {
  /** The status flow of each document that has a running worker. */
  internal val workers: MutableMap<UID, MutableSharedFlow<DaemonStatus>> = HashMap()

  override suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonApi.DaemonSettings, visibleTextRanges: List<TextRange>) {}

  /** Starts the document's worker on the first subscription; it stops when the last subscriber leaves. */
  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> = synchronized(workers) {
    workers.getOrPut(documentId) {
      val status = MutableSharedFlow<DaemonStatus>(replay = 1, extraBufferCapacity = 16)
      pluginScope.launch { SchemaCheckingApiStartWorkerClosure(status, documentId, this@SchemaCheckingApi).invoke(this) }
        .invokeOnCompletion(SchemaCheckingApiStartWorkerClosure2(documentId))
      status
    }
  }

  /**
   * Keeps the document's worker state in step with its schema and text until cancelled. A pass that fails (an emptied
   * document's tree has no first child to check) is logged and run again once the document's syntax is another than
   * the one the pass started with.
   */
  internal suspend fun updateSchemaHighlighting(documentId: UID, status: MutableSharedFlow<DaemonStatus>) {
    val documentEntity = change { byUidOrNull(documentId) as? DocumentEntity } ?: return
    val state = change(SchemaCheckingApiUpdateSchemaHighlightingStateClosure(documentEntity))
    val syntax = query { documentEntity.getAsts() }
    while (true) {
      val checked = syntax.first()
      try {
        return coroutineScope { SchemaCheckingApiUpdateSchemaHighlightingClosure2(documentEntity, status, state, this@SchemaCheckingApi).invoke(this) }
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Exception) {
        logger.error(e) { "Schema checking of document $documentId failed; it runs again when the document changes" }
      }
      syntax.first { it != checked }
    }
  }

  /** Follows one data checker: each finished analysis replaces its highlights in [state]. */
  internal suspend fun subscribeOnNodeAnalyzerUpdates(status: MutableSharedFlow<DaemonStatus>,
                                                      nodeAnalyzer: SchemaDataChecker<SyntaxNode>,
                                                      document: Document,
                                                      timestamp: Long,
                                                      problemsOnly: Boolean,
                                                      state: SchemaWorkerStateEntity) {
    nodeAnalyzer.analysisStatusFlow().collect(SubscribeOnNodeAnalyzerUpdatesCollector(status, problemsOnly, state, document, timestamp, nodeAnalyzer))
  }

  override suspend fun applyQuickFix(sourceRange: SourceRange,
                                     quickFix: DaemonApi.QuickFix,
                                     applySideEffects: Boolean,
                                     preselectedDialogs: List<DaemonApi.DialogInfo>?): DaemonApi.QuickFixResponse? = null

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.QuickFixResponseAction> = emptyList()

  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {}

  override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<DaemonApi.QuickFixType>): List<DaemonApi.QuickFix> = emptyList()

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> = emptyList()

  /**
   * All the problems and code visions of the document's state as one batch that replaces the old markup; it is finished when no
   * data check is in progress.
   */
  override suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): DaemonApi.MarkupNovelty =
    change {
      val documentEntity = byUidOrNull(documentId) as? DocumentEntity ?: return@change DaemonApi.MarkupNovelty.empty
      val state = entityOnNonUniqueAttribute(SchemaWorkerStateEntity.documentAttr, documentEntity) ?: return@change DaemonApi.MarkupNovelty.empty
      val document = documentEntity.asDocument()
      // the daemon's client takes the ids of a novelty from after the last one seen up to the novelty's own id
      var id = lastSeenNoveltyId
      val markup = state.actualHighlighting.values.flatten().mapNotNull { checkerHighlight ->
        val range = checkerHighlight.range.rebaseOrNull(document) ?: return@mapNotNull null
        when (val highlight = checkerHighlight.highlight) {
          is Schema.Problem ->
            DaemonApi.Highlight.Markup(id = ++id, startOffset = range.start.toInt(), endOffset = range.end.toInt(),
                                       severity = highlight.severity.toDaemonSeverity(), textAttributeKey = highlight.severity.name,
                                       tooltip = highlight.message, description = highlight.message)
          // an analyzer's code vision (run.json's NameAnalyser: a configuration's run entry, shown in the gutter)
          is DaemonCodeVisionHighlight ->
            DaemonApi.Highlight.CodeVisionInfo(++id, range.start.toInt(), range.end.toInt(), highlight.entries)
          else -> null
        }
      }
      DaemonApi.MarkupNovelty(noveltyId = maxOf(id, lastSeenNoveltyId + 1), documentTimestamp = documentEntity.timestamp,
                              markupBatches = RpcFlow.of(DaemonApi.HighlightBatch(markup, emptyList())),
                              finished = state.checksInProgress == 0, invalidateOldMarkup = true)
    }

  /** The checkable intervals of the document's state, one line each, and the number of checks in progress. */
  override suspend fun internalDumpState(documentId: UID): String = change {
    val documentEntity = byUidOrNull(documentId) as? DocumentEntity ?: return@change "no document $documentId"
    val state = entityOnNonUniqueAttribute(SchemaWorkerStateEntity.documentAttr, documentEntity) ?: return@change "no schema state"
    buildString {
      state.checkableNodes.intervals.forEach { appendLine("${it.from}..${it.to} ${it.data.id}") }
      append("checks in progress: ${state.checksInProgress}")
    }
  }

  companion object {
    val logger: KLogger = logger<SchemaCheckingApi>()
  }
}
