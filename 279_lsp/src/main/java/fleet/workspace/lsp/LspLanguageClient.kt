@file:JvmName("LspLanguageClientFileKt")

package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getRequired
import fleet.api.BackendInfo
import fleet.api.BackendNotificationType
import fleet.api.HostId
import fleet.api.UserId
import fleet.api.workspace.document.UndoApi
import fleet.common.undo.service
import fleet.common.user.UserEntity
import fleet.kernel.deprecatedUid
import andel.undo.UndoGroupAttributes
import kotlinx.coroutines.flow.collect
import fleet.api.ProjectRootId
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.CodeInsightDocument
import fleet.api.workspace.CodeInsightDocumentId
import fleet.api.workspace.CodeInsightEditor
import fleet.api.workspace.CodeInsightEvent
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.api.LocationInFile
import fleet.common.document.DocumentEntity
import fleet.common.document.lookupDocument
import fleet.common.document.timestamp
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.ConstantDbContext
import fleet.kernel.byUidOrNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withDescriptor
import fleet.plugins.smartMode.common.withTitle
import fleet.protocol.run.RunTask
import fleet.workspace.workspace.CodeInsightSubscriptionEvent
import fleet.util.UID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import andel.text.TextRange
import org.eclipse.lsp4j.CodeLensParams
import org.eclipse.lsp4j.DidChangeTextDocumentParams
import org.eclipse.lsp4j.DidCloseTextDocumentParams
import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.DidSaveTextDocumentParams
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.InlayHintParams
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.SemanticTokensDeltaParams
import org.eclipse.lsp4j.SemanticTokensParams
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.TextDocumentItem
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.ApplyWorkspaceEditParams
import org.eclipse.lsp4j.ApplyWorkspaceEditResponse
import org.eclipse.lsp4j.ServerCapabilities
import fleet.api.ProjectRoot
import fleet.api.exec.ChannelInputStream
import fleet.api.exec.ChannelOutputStream
import fleet.api.exec.legacyProcess
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.future.await
import kotlinx.coroutines.future.future
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import org.eclipse.lsp4j.InitializedParams
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.ConfigurationParams
import org.eclipse.lsp4j.MessageActionItem
import org.eclipse.lsp4j.MessageType
import org.eclipse.lsp4j.ProgressParams
import org.eclipse.lsp4j.RegistrationParams
import org.eclipse.lsp4j.ShowMessageRequestParams
import org.eclipse.lsp4j.WorkDoneProgressCreateParams
import org.eclipse.lsp4j.WorkspaceFolder
import org.eclipse.lsp4j.services.LanguageClient
import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

private const val STDERR_LINES_KEPT = 100

/**
 * The client side of one language server session on [hostId], living as long as [lifetime]; [config] says how the
 * server is found, started and spoken to.
 */
open class LspLanguageClient(
  val lifetime: Entity,
  val pluginScope: PluginScope,
  val config: LspConfiguration,
  val hostId: HostId,
) : LanguageClient {
  /** Guards the connection state of this client. */
  internal val mutex: Mutex = Mutex()

  /** The latest lines the server wrote to its stderr; older lines are dropped once the buffer is full. */
  internal val stderrBuffer: Channel<String> = Channel(STDERR_LINES_KEPT, BufferOverflow.DROP_OLDEST)

  /** Progresses the server reports, and the ones the client starts itself. */
  val progressReporter: LspProgressReporter = LspProgressReporter(config.identifier)

  /** Handlers of the server's own messages, added to the connection beside this client. */
  internal val localServices: MutableList<Any> = CopyOnWriteArrayList()

  /** Adds handlers of the server's own messages; null entries stand for no handler. */
  fun addLocalServices(services: List<Any?>) {
    localServices.addAll(services.filterNotNull())
  }

  /** Messages of the server shown to the user and not dismissed yet. */
  internal val shownNotifications: MutableSet<MessageParams> = ConcurrentHashMap.newKeySet()

  /** The running connection to the server; null while none is up. */
  @Volatile
  internal var connection: LspConnection? = null

  /** The documents reported to the server, by document id. */
  internal val documentStates: MutableStateFlow<PersistentMap<UID, DocumentState>> = MutableStateFlow(persistentMapOf())

  /** Signals that the code lenses of the documents are to be fetched again. */
  internal val codeLensesEvents: MutableSharedFlow<Unit> =
    MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  /** Signals that the inlay hints of the documents are to be fetched again. */
  internal val inlayHintsEvents: MutableSharedFlow<Unit> =
    MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  /** Signals that the semantic tokens of the documents are to be fetched again. */
  internal val semanticTokensEvents: MutableSharedFlow<Unit> =
    MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  /** The documents reported to the server now. */
  internal val allDocuments: Collection<DocumentState>
    get() = documentStates.value.values

  /** What this client is, as the backend services list shows it. */
  val backendInfo: BackendInfo
    get() = BackendInfo("LSP: ${config.identifier}", connection?.initializeResult?.serverInfo?.version)

  suspend fun getBackendInfo(): BackendInfo = backendInfo

  /** The ids of the project roots on this client's host. */
  fun projectRootIds(): List<ProjectRootId> = projectRoots().map { it.id }

  /** What the server said it can do when it was initialized; null while no connection is up. */
  val serverCapabilities: ServerCapabilities?
    get() = connection?.initializeResult?.capabilities

  suspend fun getServerCapabilities(): ServerCapabilities? = serverCapabilities

  /** A request to the server over the current connection; each call times out after [timeout] and is retried. */
  fun newRequest(timeout: Duration = DEFAULT_REQUEST_TIMEOUT): LspRequest =
    LspRequest(connection, lifetime, timeout, REQUEST_MAX_RETRIES, LspLanguageClientNewRequestClosure3(this))

  /**
   * Waits before retry [attempt] of a request: until the server has ended its progresses when the configuration
   * asks for it, then for a delay growing with the attempt.
   */
  suspend fun waitForProgress(attempt: Int) {
    if (config.shouldWaitForProgressToComplete()) {
      progressReporter.waitUntilDone(lifetime)
    }
    delay(RETRY_BASE_DELAY_MS * (attempt + 1))
  }

  internal fun documentState(documentId: UID): DocumentState? = documentStates.value[documentId]

  /** Replaces the state of the document with what [update] makes of it; a null result forgets the document. */
  internal fun updateDocumentState(documentId: UID, update: (DocumentState?) -> DocumentState?) {
    documentStates.update { states ->
      when (val state = update(states[documentId])) {
        null -> states.remove(documentId)
        else -> states.put(documentId, state)
      }
    }
  }

  private fun requestMarkup() {
    codeLensesEvents.tryEmit(Unit)
    inlayHintsEvents.tryEmit(Unit)
    semanticTokensEvents.tryEmit(Unit)
  }

  /** Starts tracking [document] when the configuration reports it, and opens it on the server when asked to. */
  suspend fun documentOpened(document: CodeInsightDocument) {
    val reportingOptions = config.shouldReportDocument(document.location, document.mediaType) ?: return
    val timestamp = document.timestamp
    val state = DocumentState(
      id = document.id.id,
      mediaType = document.mediaType,
      reportingOptions = reportingOptions,
      path = document.location.fileAddress.path,
      editors = persistentSetOf(),
      documentTimestamp = timestamp,
      diagnostics = ListDocumentMarkupState(emptyList(), timestamp),
      lenses = ListDocumentMarkupState(emptyList(), timestamp),
      inlayHints = ListDocumentMarkupState(emptyList(), timestamp),
      runTasks = emptyMap(),
      semanticTokens = null,
    )
    updateDocumentState(state.id) { state }
    if (reportingOptions.open) {
      val item = TextDocumentItem(state.path.uri(), reportingOptions.languageId, timestamp.toInt(), document.text)
      newRequest().didOpen(DidOpenTextDocumentParams(item))
    }
    requestMarkup()
  }

  /** Stops tracking the document, closing it on the server when it was opened there. */
  suspend fun documentClosed(documentId: UID) {
    val state = documentState(documentId) ?: return
    updateDocumentState(documentId) { null }
    if (state.reportingOptions.open) {
      newRequest().didClose(DidCloseTextDocumentParams(TextDocumentIdentifier(state.path.uri())))
    }
  }

  /** Sends the edit of [event] to the server as changes of the text the document had before [change]. */
  suspend fun documentChanged(change: Change, event: CodeInsightEvent.DocumentChanged) {
    val documentId = event.documentId.id
    val state = documentState(documentId) ?: return
    cancelReadRequests()
    if (state.reportingOptions.open && state.reportingOptions.change) {
      val textBefore = asOf(change.dbBefore) { (byUidOrNull(documentId) as? DocumentEntity)?.text }
      if (textBefore != null) {
        val changes = operationToTextChangeEvent(textBefore, event.operation)
        val identifier = VersionedTextDocumentIdentifier(state.path.uri(), event.timestamp.toInt())
        newRequest().didChange(DidChangeTextDocumentParams(identifier, changes))
      }
    }
    updateDocumentState(documentId) { it?.copy(documentTimestamp = event.timestamp) }
    requestMarkup()
  }

  /** Tells the server that the document was saved, when the configuration reports saves. */
  suspend fun documentSaved(documentId: CodeInsightDocumentId) {
    val state = documentState(documentId.id) ?: return
    if (state.reportingOptions.open && state.reportingOptions.save) {
      newRequest().didSave(DidSaveTextDocumentParams(TextDocumentIdentifier(state.path.uri())))
    }
  }

  /**
   * Reopens the document under its new place and media type: the server sees it closed, then opened anew. A document
   * not reported so far (one the workspace opened before its media type was known) is opened now when it applies.
   */
  suspend fun documentProfileChanged(documentId: CodeInsightDocumentId, location: DocumentLocation, mediaType: MediaType?) {
    val document = byUidOrNull(documentId.id) as? DocumentEntity
    documentClosed(documentId.id)
    if (document != null) {
      documentOpened(CodeInsightDocument(documentId, document.text.toString(), location, null, mediaType,
                                         document.timestamp, document.timestamp))
    }
  }

  fun editorOpened(editor: CodeInsightEditor) {
    updateDocumentState(editor.documentId.id) { it?.copy(editors = it.editors.add(editor.id)) }
    requestMarkup()
  }

  fun editorClosed(editor: CodeInsightEditor) {
    updateDocumentState(editor.documentId.id) { it?.copy(editors = it.editors.remove(editor.id)) }
  }

  /**
   * The document of [location] when this client reported it to its server, null otherwise; once the server has been
   * told of its edits up to its text as read here ([awaitReported]).
   */
  suspend fun lookupApplicableDocument(location: LocationInFile): DocumentEntity? =
    location.getFile().lookupDocument()?.takeIf { documentStates.value.containsKey(it.uid) }?.also { awaitReported(it) }

  /** The document of [location] when it lies in a file and this client reported it to its server, null otherwise. */
  suspend fun lookupApplicableDocument(location: fleet.api.Location): DocumentEntity? =
    (location as? LocationInFile)?.let { lookupApplicableDocument(it) }

  /** The document [documentId] when this client reported it to its server, null otherwise; see [awaitReported]. */
  suspend fun lookupApplicableDocument(documentId: UID): DocumentEntity? =
    if (documentStates.value.containsKey(documentId)) (byUidOrNull(documentId) as? DocumentEntity)?.also { awaitReported(it) } else null

  /**
   * Waits, for [REPORT_WAIT] at most, until the server has been told of the edits of [document] up to its text as read
   * here: a request made right after an edit (the parameter info that typing "(" asks for) reaches this side with the
   * edit's change, while the edit goes to the server from the code-insight log after that change, and the server would
   * answer for the text before it.
   */
  private suspend fun awaitReported(document: DocumentEntity) {
    val timestamp = document.timestamp
    withTimeoutOrNull(REPORT_WAIT) { documentStates.first { (it[document.uid]?.documentTimestamp ?: timestamp) >= timestamp } }
  }

  /** The documents shown in at least one editor: their markup is what the user sees. */
  private fun shownDocuments(): List<DocumentState> = allDocuments.filter { it.editors.isNotEmpty() }

  /** Fetches the code lenses of every shown document, resolving them when the server asks for it. */
  suspend fun fetchCodeLenses() {
    val provider = serverCapabilities?.codeLensProvider ?: return
    for (document in shownDocuments()) {
      val lenses = newRequest().codeLens(CodeLensParams(TextDocumentIdentifier(document.path.uri()))) ?: continue
      val resolved = if (provider.resolveProvider == true) lenses.map { newRequest().resolveCodeLens(it) ?: it } else lenses
      updateDocumentState(document.id, LspLanguageClientFetchCodeLensesClosure5(resolved, document))
    }
  }

  /** Fetches the inlay hints of the whole text of every shown document. */
  suspend fun fetchInlayHints() {
    serverCapabilities?.inlayHintProvider ?: return
    for (document in shownDocuments()) {
      val text = (byUidOrNull(document.id) as? DocumentEntity)?.text ?: continue
      val range = TextRange(0L, text.charCount).toLsp(text)
      val hints = newRequest().inlayHints(InlayHintParams(TextDocumentIdentifier(document.path.uri()), range)) ?: continue
      updateDocumentState(document.id, LspLanguageClientFetchInlayHintsClosure6(hints, document))
    }
  }

  /**
   * Fetches the semantic tokens of every shown document: as a delta of the tokens held when the server can send
   * one, in full otherwise.
   */
  suspend fun fetchSemanticTokens() {
    val provider = serverCapabilities?.semanticTokensProvider ?: return
    val full = provider.full ?: return
    val deltas = full.isRight && full.right.delta == true
    for (document in shownDocuments()) {
      val identifier = TextDocumentIdentifier(document.path.uri())
      val tokenState = document.semanticTokens
      if (deltas && tokenState != null && tokenState.resultId.isNotEmpty()) {
        val response = newRequest().semanticTokensFullDelta(SemanticTokensDeltaParams(identifier, tokenState.resultId)) ?: continue
        if (response.isLeft) {
          updateDocumentState(document.id, LspLanguageClientFetchSemanticTokensClosure7(tokenState, response.left, document))
        }
        else {
          updateDocumentState(document.id, LspLanguageClientFetchSemanticTokensClosure9(tokenState, response.right, document))
        }
      }
      else {
        val response = newRequest().semanticTokensFull(SemanticTokensParams(identifier)) ?: continue
        val emptyState = SemanticTokenState(provider.legend, document.documentTimestamp, "")
        updateDocumentState(document.id, LspLanguageClientFetchSemanticTokensClosure7(emptyState, response, document))
      }
    }
  }

  /**
   * Follows the code insight of the workspace: a reset reopens every document and editor it names, a transaction
   * applies its events in order against the database it produced.
   */
  suspend fun processCodeInsightEvents(events: Flow<CodeInsightSubscriptionEvent>) {
    events.collect { e ->
      when (e) {
        is CodeInsightSubscriptionEvent.Reset ->
          withContext(ConstantDbContext(e.db), LspLanguageClientProcessCodeInsightEventsClosure2x2(this, e))
        is CodeInsightSubscriptionEvent.Transaction ->
          LspLanguageClientProcessCodeInsightEventsClosure2x3(e, this).invoke()
      }
    }
  }

  /**
   * The run task of the code lens on the line of [position] in the document, or the first run task of the document
   * when no position is given.
   */
  fun getRunConfigurationFor(documentId: UID, position: Position?): RunTask? {
    val runTasks = documentState(documentId)?.runTasks ?: return null
    return if (position == null) runTasks.values.firstOrNull()
    else runTasks.entries.firstOrNull { it.key.line == position.line }?.value
  }

  suspend fun workspaceEditToGlobalDiff(workspaceEdit: WorkspaceEdit?, hostId: HostId): GlobalDiff =
    fleet.workspace.lsp.workspaceEditToGlobalDiff(this, workspaceEdit, hostId)

  /** A read request running against the documents as they are; a change of a document cancels it. */
  class ReadRequest(val id: UID, val job: Job)

  /** The read requests running now. */
  private val readRequests: MutableList<ReadRequest> = CopyOnWriteArrayList()

  /**
   * Runs [block] as a read request: a change of any document reported to the server cancels it, since its answer
   * would stand for text that is gone.
   */
  suspend fun executeWriteSensitiveReadRequest(block: suspend () -> Unit) {
    coroutineScope {
      val requestJob = launch(block = LspLanguageClientExecuteWriteSensitiveReadRequestRequestJobClosure2x1x1(block))
      val request = ReadRequest(UID.random(), requestJob)
      readRequests.add(request)
      try {
        requestJob.join()
      }
      finally {
        readRequests.removeAll(LspLanguageClientExecuteWriteSensitiveReadRequestClosure2x1x1(request))
      }
    }
  }

  private fun cancelReadRequests() {
    readRequests.forEach { it.job.cancel() }
  }

  /** What a document subscription of this client does: it serves the markup of its document, or it has ended. */
  enum class SubscriptionStatus { Active, Ended }

  /** The project roots the server is started for. */
  @Volatile
  internal var connectionRoots: List<ProjectRoot> = emptyList()

  /** The coroutines that live as long as the running connection: its process watchers and markup fetchers. */
  private var connectionJob: Job? = null

  /**
   * Serves [roots]: starts the server for them, or starts it anew when it runs for other roots or has exited; the
   * result holds the failure when the server could not be started.
   */
  suspend fun reconfigureRoots(roots: List<ProjectRoot>): Result<LspConnection> =
    mutex.withLock {
      val running = connection
      if (running != null && running.serverProcess.isRunning() &&
          roots.map { it.fileAddress }.toSet() == connectionRoots.map { it.fileAddress }.toSet()) {
        Result.success(running)
      }
      else {
        connectionRoots = roots
        stopConnection()
        try {
          Result.success(unsynchronizedGetOrCreateConnection())
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: Exception) {
          logger.warn(e) { "LSP server of ${config.identifier} failed to start" }
          Result.failure(e)
        }
      }
    }

  /**
   * Starts the server anew for the roots it serves. The restart runs in the plugin's scope, so that a watcher of the
   * running connection may ask for it without being cancelled by it.
   */
  fun forceReconfigureRoots() {
    pluginScope.launch {
      mutex.withLock {
        stopConnection()
        try {
          unsynchronizedGetOrCreateConnection()
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: Exception) {
          logger.warn(e) { "LSP server of ${config.identifier} failed to restart" }
        }
      }
    }
  }

  /** The running connection, or a new one when there is none or its server has exited; the caller holds [mutex]. */
  internal suspend fun unsynchronizedGetOrCreateConnection(): LspConnection {
    val previous = connection
    if (previous != null && previous.serverProcess.isRunning()) return previous
    val previousJob = connectionJob
    connection = null
    connectionJob = null
    try {
      if (previous != null) withContext(NonCancellable) { previous.shutdown() }
      val job = SupervisorJob(pluginScope.coroutineContext[Job])
      val created = try {
        createConnection(connectionRoots, CoroutineScope(pluginScope.coroutineContext + job))
      }
      catch (e: Throwable) {
        job.cancel()
        throw e
      }
      connection = created
      connectionJob = job
      requestMarkup()
      return created
    }
    finally {
      // Cancelled last: a watcher of the exited connection may be the caller.
      previousJob?.cancel()
    }
  }

  /** Closes the running connection and ends the coroutines that served it; the caller holds [mutex]. */
  private suspend fun stopConnection() {
    val current = connection
    val job = connectionJob
    connection = null
    connectionJob = null
    job?.cancel()
    progressReporter.clear()
    if (current != null) withContext(NonCancellable) { current.shutdown() }
  }

  /**
   * Starts the server for [roots] on this client's host, initializes it over the process's standard streams, and
   * launches in [scope] the watchers of the process and the fetchers of markup.
   */
  private suspend fun createConnection(roots: List<ProjectRoot>, scope: CoroutineScope): LspConnection {
    val host = Host.lookup(hostId)
      ?: throw LspNotApplicableConnectionException("No host $hostId for the LSP server of ${config.identifier}")
    val executable = config.findExecutable(host, roots, progressReporter)
      ?: throw LspNotApplicableConnectionException("No LSP server of ${config.identifier} found on host $hostId")
    val process = host.exec.legacyProcess(listOf(executable.path.joinToString()) + executable.args) { builder ->
      builder.workingDirectory = roots.firstOrNull()?.fileAddress?.path
    }
    try {
      val addresses = roots.map { it.fileAddress }
      val builder = Launcher.Builder<LanguageServer>()
        .setRemoteInterface(LanguageServer::class.java)
        .setLocalServices(listOf<Any>(this) + localServices)
        .setClassLoader(LanguageServer::class.java.classLoader)
        .setInput(ChannelInputStream(process.stdout))
        .setOutput(ChannelOutputStream(process.stdin))
      val launcher = config.configureLauncher(builder).create()
      launcher.startListening()
      scope.launch { LspLanguageClientCreateConnectionClosure5(this@LspLanguageClient, addresses, process).invoke(this) }
      val initializeParams = config.createInitializeParams(addresses)
      // a server that ended never answers: its start fails (a timeout is no cancellation of the caller)
      val initializeResult = withTimeoutOrNull(INITIALIZE_TIMEOUT) {
        launcher.remoteProxy.initialize(initializeParams).await()
      } ?: error("LSP server of ${config.identifier} did not answer its initialization in $INITIALIZE_TIMEOUT")
      launcher.remoteProxy.initialized(InitializedParams())
      config.onInitializeResult(host.fs.fs, launcher.remoteProxy, initializeResult)
      val created = LspConnection(change(LspLanguageClientCreateConnectionConnectionLifetimeClosure), launcher, process, initializeResult)
      scope.launch(block = LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x4(this))
      scope.launch(block = LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x5(this))
      scope.launch(block = LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x6(this))
      scope.launch(block = LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x7(this))
      return created
    }
    catch (e: Throwable) {
      process.destroy(true)
      throw e
    }
  }

  /** Keeps the diagnostics the server published for a reported document, against the document's current version. */
  override fun publishDiagnostics(diagnostics: PublishDiagnosticsParams) {
    val state = allDocuments.firstOrNull { it.path.uri() == diagnostics.uri } ?: return
    updateDocumentState(state.id) { it?.copy(diagnostics = ListDocumentMarkupState(diagnostics.diagnostics, it.documentTimestamp)) }
  }

  override fun telemetryEvent(`object`: Any?) {
    logger.debug { "LSP telemetry of ${config.identifier}: $`object`" }
  }

  /** Logs the message and shows it to the user as a notification, once until it is dismissed. */
  override fun showMessage(messageParams: MessageParams) {
    logMessage(messageParams)
    if (shownNotifications.add(messageParams)) {
      val type = when (messageParams.type) {
        MessageType.Error -> BackendNotificationType.ERROR
        MessageType.Warning -> BackendNotificationType.WARNING
        MessageType.Info -> BackendNotificationType.INFO
        else -> BackendNotificationType.LOG
      }
      pluginScope.launch {
        change(LspLanguageClientShowMessageClosure1x1(messageParams, type)).onDispose(pluginScope, LspLanguageClientShowMessageClosure1x2(this@LspLanguageClient, messageParams))
      }
    }
  }

  /** Shows the message; no action of it is chosen. */
  override fun showMessageRequest(requestParams: ShowMessageRequestParams): CompletableFuture<MessageActionItem?> {
    showMessage(MessageParams(requestParams.type, requestParams.message))
    return CompletableFuture.completedFuture(null)
  }

  override fun logMessage(message: MessageParams) {
    when (message.type) {
      MessageType.Error -> logger.warn { "LSP ${config.identifier}: ${message.message}" }
      MessageType.Warning -> logger.info { "LSP ${config.identifier}: ${message.message}" }
      else -> logger.debug { "LSP ${config.identifier}: ${message.message}" }
    }
  }

  override fun createProgress(params: WorkDoneProgressCreateParams): CompletableFuture<Void> {
    progressReporter.createProgress(params)
    return CompletableFuture.completedFuture(null)
  }

  override fun notifyProgress(params: ProgressParams) {
    progressReporter.updateProgress(params)
  }

  /** The settings the configuration gives for each asked section. */
  override fun configuration(configurationParams: ConfigurationParams): CompletableFuture<List<Any?>> =
    CompletableFuture.completedFuture(configurationParams.items.map { config.workspaceConfigurationFor(it) })

  /** The project roots the server was started for. */
  override fun workspaceFolders(): CompletableFuture<List<WorkspaceFolder>> =
    CompletableFuture.completedFuture(connectionRoots.map { WorkspaceFolder(it.fileAddress.uri(), it.fileAddress.path.joinToString()) })

  /**
   * The client announces no dynamic registration, so what a server registers here (an empty list, for servers that
   * ask anyway) needs nothing from it: the registration is accepted.
   */
  override fun registerCapability(params: RegistrationParams): CompletableFuture<Void> =
    CompletableFuture.completedFuture(null)

  /** The user whose command the server runs now (set by the daemon's executeLspCommand). */
  @Volatile var commandUserId: UserId? = null

  /** Applies the edit the server sends for a command it runs, as one undo group of the command's user. */
  override fun applyEdit(params: ApplyWorkspaceEditParams): CompletableFuture<ApplyWorkspaceEditResponse> = pluginScope.future {
    val user = entities(UserEntity.userIdAttr, commandUserId!!).single()
    val groupKey = UndoGroupAttributes.empty().withNotNull(UndoGroupAttributes.description, params.label)
    service(UndoApi)!!.api.applyDiff(deprecatedUid(user), workspaceEditToGlobalDiff(params.edit, hostId), groupKey).collect()
    ApplyWorkspaceEditResponse(true)
  }

  override fun refreshCodeLenses(): CompletableFuture<Void> {
    codeLensesEvents.tryEmit(Unit)
    return CompletableFuture.completedFuture(null)
  }

  override fun refreshInlayHints(): CompletableFuture<Void> {
    inlayHintsEvents.tryEmit(Unit)
    return CompletableFuture.completedFuture(null)
  }

  override fun refreshSemanticTokens(): CompletableFuture<Void> {
    semanticTokensEvents.tryEmit(Unit)
    return CompletableFuture.completedFuture(null)
  }

  /** Closes the connection to the server, if any, and forgets the documents and progresses it had. */
  suspend fun shutdown() {
    val current = connection
    connection = null
    connectionJob?.cancel()
    connectionJob = null
    documentStates.value = persistentMapOf()
    progressReporter.clear()
    current?.shutdown()
  }

  /** The stderr lines written since the last call, one per line; empty when there are none. */
  fun consumeLatestStderrLines(): String =
    generateSequence { stderrBuffer.tryReceive().getOrNull() }.joinToString("\n")

  /** The project roots on this client's host: the problems of the client are reported on each of them. */
  private fun projectRoots(): List<SharedProjectRootEntity> =
    SharedProjectRootEntity.all().filter { it.fileAddress.hostId == hostId }

  /** Removes the problems this client reported, the one without a root and those of every root of its host. */
  suspend fun deleteSmartModeProblems() {
    shared {
      deleteSmartModeProblemEntity(LspSmartModeProblem, null)
      projectRoots().forEach { root -> deleteSmartModeProblemEntity(LspSmartModeProblem, root.getRequired(Durable.id)) }
    }
  }

  /**
   * Reports (or replaces) the problem of this client on every root of its host; an empty [solution] is left out
   * rather than stored as an empty description.
   */
  suspend fun createSmartModeProblem(title: String, solution: String, severity: SmartModeProblemSeverity) {
    shared {
      val data = emptyProblemData
        .withCategory("LSP (${config.identifier})")
        .withTitle(title)
        .let { if (solution.isEmpty()) it else it.withDescriptor(solution) }
      projectRoots().forEach { root -> createOrUpdateSmartModeProblemEntity(LspSmartModeProblem, root, severity, data) }
    }
  }

  private companion object {
    const val REQUEST_MAX_RETRIES = 2

    const val RETRY_BASE_DELAY_MS = 200L

    val DEFAULT_REQUEST_TIMEOUT: Duration = 30.seconds

    val INITIALIZE_TIMEOUT: Duration = 10.seconds

    val REPORT_WAIT: Duration = 1.seconds
  }
}
