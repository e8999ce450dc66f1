/*
 * Serves grammar highlighting for editor documents through the daemon API. Subscribing to a
 * document lazily starts one background worker per document uid. Each worker gathers checkable
 * text, either from the first syntax tree or the whole text. It splits that text into sentences,
 * reuses cached sentence problems and requests the rest, then turns the problems into markup. The
 * markup is stored in documentProblems with the document timestamp, and quickFixes and
 * getMarkupNovelty read only that stored state.
 */
package fleet.plugins.grazie.frontend

import ai.grazie.gec.model.problem.SentenceWithProblems
import ai.grazie.nlp.langs.Language
import ai.grazie.nlp.tokenizer.Tokenizer

import andel.text.TextRange
import andel.text.intersectsNonStrict

import com.github.benmanes.caffeine.cache.Cache

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.common.document.timestamp
import fleet.frontend.lang.syntaxes
import fleet.kernel.byUid
import fleet.kernel.byUidOrNull
import fleet.kernel.withEntities
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.nextLongValue

import kotlin.time.measureTimedValue

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GrazieCheckerDaemon(private val coroutineScope: CoroutineScope): DaemonApi {

  /**
   * Holds one worker per document uid. Reads and writes happen inside synchronized(workers) in
   * createWorkerIfNeeded, so the check and the insert are atomic.
   */
  internal val workers: MutableMap<UID, CheckerWorker> = mutableMapOf()

  /**
   * Holds the latest markup per document uid. It is replaced atomically through update, and an
   * entry is removed when that document's checking job completes.
   */
  private val documentProblems = MutableStateFlow<PersistentMap<UID, DocumentProblems>>(persistentMapOf())

  /**
   * Keyed by trimmed sentence text. buildMarkup only stores sentences whose problems list is
   * non-null.
   */
  private val cachedSentences: Cache<String, SentenceWithProblems> = SoftValueCache()

  companion object {
    private val logger: KLogger = KLoggers.logger(GrazieCheckerDaemon::class)
  }

  @JvmInline
  internal value class CheckerWorker(val status: MutableSharedFlow<DaemonStatus>)

  /**
   * The timestamp is the document timestamp read when the markup was stored. getMarkupNovelty
   * compares it with the current timestamp to hide markup for an edited document.
   */
  private data class DocumentProblems(val timestamp: Long, val markup: List<DaemonApi.Highlight.Markup>)

  override suspend fun updateDaemonSettings(
    documentId: UID,
    daemonSettings: DaemonApi.DaemonSettings,
    visibleTextRanges: List<TextRange>,
  ) {
  }

  /**
   * The worker is created when the returned flow is collected, not when this method is called.
   * Collectors of the same document all share one status flow.
   */
  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> {
    if (logger.isDebugEnabled) {
      logger.debug("Subscribing to $documentId")
    }

    return flow {
      val worker = createWorkerIfNeeded(coroutineScope, documentId)
      if (logger.isDebugEnabled) {
        logger.debug("Using ${CheckerWorker(worker)} for $documentId")
      }
      // A shared flow never completes, so this collection lasts until the subscriber cancels it.
      emitAll(worker)
    }
  }

  private fun createWorkerIfNeeded(scope: CoroutineScope, documentId: UID): MutableSharedFlow<DaemonStatus> {
    val worker = synchronized(workers) {
      if (!workers.containsKey(documentId)) {
        // With one extra buffer slot and DROP_OLDEST, emit never waits for slow subscribers. If
        // ANALYZING and then UPDATE arrive before a subscriber reads, only UPDATE is kept.
        val worker = MutableSharedFlow<DaemonStatus>(
          extraBufferCapacity = 1,
          onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
        // Starting inside the lock only launches coroutines, so the lock is not held while
        // checking runs.
        startWorker(scope, worker, documentId)
        workers[documentId] = CheckerWorker(worker)
      }
      workers[documentId]!!.status
    }
    return worker
  }

  private fun startWorker(scope: CoroutineScope, worker: MutableSharedFlow<DaemonStatus>, documentId: UID) {
    // This job runs the checking loop. Its completion handler fires on normal end, failure or
    // cancellation, and drops the stored markup so later queries for this document return empty.
    val task = scope.launch {
      start(worker, documentId)
    }.also {
      it.invokeOnCompletion {
        documentProblems.update {
          it.remove(documentId)
        }
      }
    }

    // A second job is given the handle of the checking job, so it can act on that job by document
    // id.
    scope.launch(block = GrazieCheckerDaemonStartWorkerClosure2(worker, this, task, documentId))
  }

  private suspend fun start(status: MutableSharedFlow<DaemonStatus>, documentId: UID) {
    if (logger.isDebugEnabled) {
      logger.debug("Starting ${CheckerWorker(status)} for $documentId")
    }
    // The cast throws if the uid resolves to an entity that is not a DocumentEntity.
    val documentEntity = fleet.kernel.byUid(documentId) as DocumentEntity
    withEntities(documentEntity) {
      // collectLatest cancels the handling of the previous enabled value whenever a new one
      // arrives.
      isDaemonEnabled().collectLatest(GrazieCheckerDaemonStartClosure3x1(status, documentEntity, this@GrazieCheckerDaemon))
    }
  }

  internal fun subscriptionHandler(task: Job, documentId: UID): suspend (Boolean) -> Unit =
    GrazieCheckerDaemonStartWorkerClosure2x1(this, task, documentId)

  private fun isDaemonEnabled(): Flow<Boolean> = query(GrazieCheckerDaemonIsDaemonEnabledClosure).asValuesFlow()

  /**
   * ANALYZING is emitted before the block. UPDATE is emitted in finally, so it follows even when
   * the block throws.
   */
  internal suspend fun <T> withDaemonStatus(status: MutableSharedFlow<DaemonStatus>, block: suspend () -> T): T {
    status.emit(DaemonStatus.ANALYZING)
    try {
      return block()
    }
    finally {
      status.emit(DaemonStatus.UPDATE)
    }
  }

  internal suspend fun performCloudGrammarChecking(document: DocumentEntity): List<DaemonApi.Highlight.Markup> {
    if (logger.isDebugEnabled) {
      logger.debug("Performing grammar checking for ${document.uid}")
    }

    val contents = collectTextContent(document)
    val markup = processTextContents(document, contents)

    if (logger.isDebugEnabled) {
      logger.debug("Got ${markup.size} markup items for ${document.uid}")
    }

    return markup
  }

  private suspend fun collectTextContent(document: DocumentEntity): List<TextContent> {
    // Whole-text checking is used only when the syntax path returns null, meaning there is no
    // syntax tree or no language id. An empty list from a missing extractor does not fall back, so
    // no markup is produced.
    return collectAstTextContent(document) ?: collectPlainTextContent(document)
  }

  private fun collectPlainTextContent(document: DocumentEntity): List<SingleTokenPlainTextContent> {
    // One content covers the full text, from offset 0 to charCount.
    return listOf(SingleTokenPlainTextContent(document, TextRange(0L, document.text.charCount)))
  }

  private suspend fun collectAstTextContent(document: DocumentEntity): List<TextContent>? {
    val astContainer = document.syntaxes?.firstOrNull() ?: return null
    val languageId = document.languageId ?: return null
    val extractor = findApplicableExtractor(languageId) ?: return emptyList()
    val ast = astContainer.getActualAst()

    // The timing only feeds the debug log; the collected contents are returned unchanged.
    return measureTimedValue {
      collectTextContent(ast.root(), extractor)
    }.apply {
      if (logger.isDebugEnabled) {
        logger.debug("Text content collection for ${document.uid} took $duration")
      }
    }.value
  }

  private suspend fun processTextContents(document: DocumentEntity, contents: List<TextContent>): List<DaemonApi.Highlight.Markup> {
    // Returning early skips opening a child coroutine scope for nothing to check.
    if (contents.isEmpty()) {
      return emptyList()
    }

    // coroutineScope waits for every child started by the closure and fails if any child fails.
    // The per-content lists are then flattened.
    val markups = coroutineScope(GrazieCheckerDaemonProcessTextContentsMarkupsClosure(contents, this, document))
    return markups.flatten()
  }

  private suspend fun obtainTextProblems(sentences: List<Tokenizer.Token>): Map<String, SentenceWithProblems> {
    // Sentences that NlpStub.trimSentence rejects with null are dropped before the cache lookup.
    // For example, with three sentences where one trims to null and one is cached, toCheck has 2
    // entries, fromCache has 1, and 1 is requested.
    val toCheck = sentences.map { it.token }.mapNotNull { NlpStub.trimSentence(it) }

    val (fromCache, trimmedToCheck) = splitFromCacheIfAny(toCheck)

    if (logger.isDebugEnabled) {
      logger.debug("For the input of ${sentences.size} sentences (${toCheck.size} trimmed) ${fromCache.size} are cached")
    }

    val (incoming, duration) = measureTimedValue {
      requestProblems(trimmedToCheck, Language.ENGLISH)
    }

    if (logger.isDebugEnabled) {
      logger.debug("Requesting problems took $duration (count=${trimmedToCheck.size})")
    }

    // If the same sentence text comes back twice, associateBy keeps the last one. In the sum,
    // entries from incomingMap override cached entries with the same key.
    val incomingMap = incoming.associateBy { it.sentence }
    return fromCache + incomingMap
  }

  // No grammar-checking service is reachable from here, so no sentence comes back with problems.
  @Suppress("UNUSED_PARAMETER")
  private suspend fun requestProblems(sentences: List<String>, language: Language): List<SentenceWithProblems> =
    emptyList()

  internal suspend fun processTextContent(document: DocumentEntity, content: TextContent): List<DaemonApi.Highlight.Markup> {
    // Token ranges are relative to content.text; buildMarkup shifts them into document positions.
    val sentences = NlpStub.tokenizeToSentences(content.text)
    val result = obtainTextProblems(sentences)

    return buildMarkup(document, sentences, content, result)
  }

  internal fun updateCurrentMarkup(document: DocumentEntity, markup: List<DaemonApi.Highlight.Markup>) {
    documentProblems.update {
      // The timestamp is read at store time, not when checking started.
      it.put(document.uid, DocumentProblems(document.timestamp, markup))
    }
  }

  private fun splitFromCacheIfAny(sentences: List<String>): Pair<Map<String, SentenceWithProblems>, List<String>> {
    val fromCache = HashMap<String, SentenceWithProblems>()
    val toCheck = ArrayList<String>()

    for (sentence in sentences) {
      // getIfPresent only reads and never loads. An uncached sentence that appears twice is added
      // to toCheck twice.
      val cached = cachedSentences.getIfPresent(sentence)
      if (cached == null) {
        toCheck.add(sentence)
      }
      else {
        fromCache[sentence] = cached
      }
    }

    return fromCache to toCheck
  }

  private fun buildMarkup(document: DocumentEntity,
                          sentences: List<Tokenizer.Token>,
                          content: TextContent,
                          incoming: Map<String, SentenceWithProblems>,
  ): List<DaemonApi.Highlight.Markup> {
    val markup = mutableListOf<DaemonApi.Highlight.Markup>()

    for (sentenceToken in sentences) {
      // Tokens whose trimming returns null are skipped. The lookup key is the trimmed text,
      // matching the keys built in obtainTextProblems.
      val (trimmed, trimmedStartOffset) = trimSentence(sentenceToken.token) ?: continue
      incoming[trimmed]?.let { problems ->
        val sentenceWithProblems = problems.problems ?: return@let
        cachedSentences.put(trimmed, incoming[trimmed]!!)

        // Problem offsets are relative to the trimmed sentence. For example, a token starting at
        // 40 with 2 leading characters trimmed gives a start offset of 42.
        val sentenceStartOffset = sentenceToken.range.first + trimmedStartOffset
        // Each problem is shifted by that start offset and then converted to a markup collection
        // for this content. The collections are flattened into one sequence.
        val trimmedMarkup = sentenceWithProblems
          .asSequence()
          .map(GrazieCheckerDaemonBuildMarkupShiftedProblemsClosure1x1(sentenceStartOffset))
          .map(GrazieCheckerDaemonBuildMarkupMarkupClosure1x1(document, content))
          .flatten()

        markup.addAll(trimmedMarkup)
      }
    }

    return markup
  }

  override suspend fun applyQuickFix(
    sourceRange: SourceRange,
    quickFix: DaemonApi.QuickFix,
    applySideEffects: Boolean,
    preselectedDialogs: List<DaemonApi.DialogInfo>?,
  ): DaemonApi.QuickFixResponse {
    // The quick fix carries its own precomputed response, so nothing is recomputed here.
    return quickFix.response ?: DaemonApi.QuickFixResponse.empty
  }

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.QuickFixResponseAction> {
    return emptyList()
  }

  override suspend fun quickFixes(
    sourceRange: SourceRange,
    quickFixTypes: Set<DaemonApi.QuickFixType>,
  ): List<DaemonApi.QuickFix> {
    // Non-document files, and documents with no stored markup, have no fixes.
    val descriptor = sourceRange.file as? FileDescriptor.Document ?: return emptyList()
    val problems = documentProblems.value[descriptor.documentId] ?: return emptyList()
    val range = sourceRange.range

    // Fixes come from every stored markup item whose range intersects the request under the
    // non-strict test. Items with a null fix list contribute nothing.
    return problems.markup
      .filter { range.intersectsNonStrict(TextRange(it.startOffset, it.endOffset)) }
      .flatMap { it.quickFixes ?: emptyList() }
  }

  override suspend fun getMarkupNovelty(
    documentId: UID,
    lastSeenNoveltyId: Long,
    priorityRange: TextRange?,
  ): DaemonApi.MarkupNovelty {
    val problems = documentProblems.value[documentId] ?: return DaemonApi.MarkupNovelty.empty
    // A uid that no longer resolves to a document yields empty novelty.
    val documentEntity = fleet.kernel.byUidOrNull(documentId) as DocumentEntity? ?: return DaemonApi.MarkupNovelty.empty

    // A timestamp mismatch means the document changed after the markup was stored, so that markup
    // is not sent.
    return if (problems.timestamp != documentEntity.timestamp) {
      DaemonApi.MarkupNovelty.empty
    } else {
      // Each call takes a fresh novelty id and sends all stored markup as one batch.
      DaemonApi.MarkupNovelty(
        nextLongValue(),
        problems.timestamp,
        RpcFlow.of(DaemonApi.HighlightBatch(problems.markup, emptyList())),
        true,
        true,
      )
    }
  }

  override suspend fun internalDumpState(documentId: UID): String {
    // The dump is just the object's toString.
    return toString()
  }

  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {
    return
  }

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> {
    // Identifier highlighting is not provided; this always returns an empty list.
    return emptyList()
  }
}
