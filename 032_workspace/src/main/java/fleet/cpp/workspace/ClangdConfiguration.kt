/*
 * Configures a clangd language server for the C++ workspace and translates its completions into
 * the editor's completion protocol. Before launch, executableArgs builds the command line and
 * records fleetModeOn from host settings. Once clangd answers initialize, onInitializeResult reads
 * that flag to decide whether to send the fleet-mode request and the index reload notifications.
 * For completion, createFleetCompletionItem first unpacks the JetBrains clangd label format
 * through decodeItem when jetbrainsClangd is set, then builds a Basic or Snippet item, and
 * handleInsert later adjusts caret positions after insertion.
 */
package fleet.cpp.workspace

import andel.text.LineColumnPosition
import andel.text.getLine
import andel.text.textLine
import andel.text.textLines

import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.parent
import fleet.common.document.DocumentEntity
import fleet.common.document.timestamp
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.settings.querySettingsKey
import fleet.common.topology.ApiRegistration
import fleet.common.topology.register
import fleet.common.topology.Host
import fleet.cpp.common.ClangdApi
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.completion.AdditionalTextEdit
import fleet.protocol.code.completion.CaretPosition
import fleet.protocol.code.completion.CompletionItem as FleetCompletionItem
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.util.UID
import fleet.workspace.lsp.defaultClientCapabilities
import fleet.workspace.lsp.detailFlat
import fleet.workspace.lsp.renderDocumentation
import fleet.workspace.lsp.toOffset
import fleet.workspace.lsp.toProtocol
import fleet.workspace.lsp.toProtocolIcon
import fleet.workspace.lsp.uri
import fleet.workspace.lsp.LspLanguageClient

import kotlin.Pair
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.reflect.KClass

import kotlinx.coroutines.future.await
import kotlinx.coroutines.withTimeout

import org.eclipse.lsp4j.ClientInfo
import org.eclipse.lsp4j.CompletionContext
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionItemKind
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.InsertReplaceEdit
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.WorkspaceFolder
import org.eclipse.lsp4j.jsonrpc.JsonRpcException
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.MessageConsumer
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

class ClangdConfiguration(pluginScope: PluginScope) : ClangdConfigurationBase(pluginScope) {
  override val identifier: String
    get() = "clangd-analyzer-lsp"

  /**
   * Written only by executableArgs and read by onInitializeResult, so the arguments must be built
   * before the initialize result arrives; while it stays false, no fleet-mode or reload requests
   * are sent.
   */
  private var fleetModeOn = false

  override fun createInitializeParams(roots: List<FileAddress>): InitializeParams {
    val initializeParams = InitializeParams()
    initializeParams.capabilities = defaultClientCapabilities()
    // Snippet support is advertised only to stock clangd; the JetBrains build packs its items into
    // the label instead, and decodeItem unpacks them.
    if (!jetbrainsClangd) {
      initializeParams.capabilities.textDocument.completion.completionItem.snippetSupport = true
    }
    initializeParams.clientInfo = ClientInfo("Fleet")
    // Each root becomes a folder named after its last path component; a root with no components
    // would make last() throw.
    initializeParams.workspaceFolders = roots.map { root ->
      WorkspaceFolder(root.uri(), root.path.components.last())
    }

    return initializeParams
  }

  override fun customApisList(): List<KClass<*>> = listOf(ClangdApi::class)

  override fun ApiRegistration.registerCustomApis(state: LspLanguageClient, hostId: HostId) {
    // One ClangdApi implementation is registered per host, bound to that host's language client.
    register(ClangdApi, ClangdApiImpl(hostId, state), ClangdApi.Meta(hostId))
  }

  override fun createLanguageClient(lifetime: Entity, hostId: HostId): LspLanguageClient {
    val languageClient = ClangdLanguageClient(lifetime = lifetime, pluginScope = pluginScope, config = this, hostId = hostId)
    // Logging is set up against the same lifetime entity that owns the client.
    setUpLogging(lifetime)
    return languageClient
  }

  override fun configureLauncher(builder: Launcher.Builder<LanguageServer>): Launcher.Builder<LanguageServer> {
    // Each call of the wrapper below pops one entry, so the entry tagged outgoing is handed out on
    // the first call and the incoming one on the second; the tags are only correct if the launcher
    // wraps its outgoing stream first, and a third call would find the list empty and throw.
    val stack = arrayListOf<(MessageConsumer) -> MessageConsumer>(
      { orig ->
        MessageConsumer { message ->
          orig.consume(message)
          // The message is forwarded before it is logged, so logging never delays delivery.
          onCommunication(message.toString(), incoming = true)
        }
      },
      { orig ->
        MessageConsumer { message ->
          orig.consume(message)
          onCommunication(message.toString(), incoming = false)
        }
      }
    )
    return builder
      .setRemoteInterface(ClangdServer::class.java)
      .wrapMessages { orig ->
        val function = stack.removeLast()
        function(orig)
      }
  }

  override suspend fun executableArgs(host: Host, projectRoots: List<ProjectRoot>, executablePath: ProtocolPath): List<String> {
    val resDir = executablePath.parent()
    // Recorded here for onInitializeResult, which runs after the server has started.
    fleetModeOn = querySettingKeyOnHost(host.hostId, FleetClangdSettingsKeys.useJbFleetModeKey)
    val args = mutableListOf("-all-scopes-completion=true")
    if (querySettingKeyOnHost(host.hostId, FleetClangdSettingsKeys.enableHiddenClangdTweaks)) {
      args.addAll(listOf("-hidden-features"))
    }
    if (jetbrainsClangd) {
      args.addAll(listOf("--clion-mode=fleet-main", "-log=verbose", "-ranking-model=heuristics"))
      if (useJetBrainsIndexer) {
        args.add("-clion-static-index")
        if (querySettingsKey(FleetClangdSettingsKeys.useClangdDynamicIndex, workspaceRoot?.dirAddress)) {
          args.add("-clion-dynamic-index")
        }
      }
      // The resource directory is the folder that holds the clangd executable, and it is passed
      // only for the JetBrains build.
      if (resDir != null && shouldAddResourceDir()) {
        args.add("-resource-dir=${resDir.joinToString()}")
      }
    }
    // The background index is used whenever the JetBrains indexer is not; for example,
    // jetbrainsClangd true with useJetBrainsIndexer false passes both --clion-mode=fleet-main and
    // -background-index=true.
    if (!jetbrainsClangd || !useJetBrainsIndexer) {
      args.add("-background-index=true")
    }
    if (logger.isTraceEnabled) {
      args.add("-log=verbose")
    }
    // User arguments are dropped by prefix, so "-background-index=false" or "--clion-mode=x"
    // cannot override the values chosen above.
    args.addAll(querySettingKeyOnHost(host.hostId, FleetClangdSettingsKeys.customClangdArguments).filterNot { arg ->
      IGNORE_CLANGD_ARGUMENTS.any { arg.startsWith(it) }
    })
    val cdbs = compilationDatabases
    if (cdbs.isNotEmpty()) {
      // With several databases, their parent directories are deduplicated and joined with ';';
      // otherwise only the first database is used.
      if (cdbs.size > 1 && useMultipleCDBs) {
        val cdbDirs = cdbs.mapNotNull { it.parent() }.toSet()
        args.add("-jb-compile-commands-dirs=" + cdbDirs.joinToString(separator = ";", transform = { it.path.joinToString() }))
      }
      else {
        // The !! throws if the first database path has no parent.
        val bestCDBDir = cdbs[0].parent()!!
        val workspaceRoot = getWorkspaceRoot(projectRoots)
        // No flag is added when the database already sits in the workspace root, or when no
        // workspace root is found.
        if (workspaceRoot != null && bestCDBDir != workspaceRoot.dirAddress) {
          args.add("-compile-commands-dir=${bestCDBDir.path.joinToString()}")
        }
      }
    }
    return args
  }

  private fun getWorkspaceRoot(projectRoots: List<ProjectRoot>): SharedWorkspaceRootEntity? {
    // The first project root that resolves to a workspace root entity wins.
    return projectRoots.firstNotNullOfOrNull { findWorkspaceRootEntity(it.fileAddress) }
  }

  override suspend fun onInitializeResult(fsApi: FsApi, remoteProxy: LanguageServer, initializeResult: InitializeResult?) {
    if (!jetbrainsClangd || !fleetModeOn) {
      return
    }
    val clangdServer = remoteProxy as ClangdServer
    try {
      // Each request is bounded by 10 seconds; a timeout throws a cancellation exception, which
      // the generic catch below logs.
      withTimeout(10.toDuration(DurationUnit.SECONDS)) {
        fleetModeRequest(clangdServer)
      }
      // Without the JetBrains indexer, only fleet mode is switched on; the graph is sent before
      // the symbols, and each is skipped if its path is absent.
      if (!useJetBrainsIndexer) {
        return@onInitializeResult
      }
      val compilationGraph = modulesPath?.child("compilation_graph.txt")
      if (compilationGraph != null && fsApi.exists(compilationGraph)) {
        val compGraph = compilationGraph.uri()
        withTimeout(10.toDuration(DurationUnit.SECONDS)) {
          compilationGraphRequest(clangdServer, compGraph)
        }
      }
      val symbolsDir = modulesPath?.child("symbols")
      if (symbolsDir != null && fsApi.exists(symbolsDir)) {
        val symbols = symbolsDir.uri()
        withTimeout(10.toDuration(DurationUnit.SECONDS)) {
          symbolsRequest(clangdServer, symbols)
        }
      }
    }
    catch (e: JsonRpcException) {
      // Only the cause of the JSON-RPC failure is passed to the log.
      logger.error(e.cause, "Failed to set Fleet mode to clangd")
    }
    catch (e: Exception) {
      logger.error(e, "LSP server failure: ${e.message}")
    }
  }

  /**
   * Sends the `fleetModeOn` request to clangd and waits for its answer.
   */
  private suspend fun fleetModeRequest(clangdServer: ClangdServer) {
    val enabled = clangdServer.fleetModeOn(FleetModeParams()).await()
    logger.debug { "fleetModeOn answered by clangd: $enabled" }
  }

  /**
   * Asks clangd to load the compilation graph the indexer left at [compGraph] (a URI).
   */
  private fun compilationGraphRequest(clangdServer: ClangdServer, compGraph: String) {
    clangdServer.notifyReloadGraph(TextDocumentIdentifier(compGraph))
  }

  /**
   * Asks clangd to load the symbols the indexer left in the directory [symbols] (a URI); no
   * module file is reported deleted at start.
   */
  private fun symbolsRequest(clangdServer: ClangdServer, symbols: String) {
    clangdServer.notifyReloadIndex(ReloadIndexParams(emptyList(), TextDocumentIdentifier(symbols)))
  }

  /**
   * Clangd dev protocol specifies how completion items are represented as CompletionItem#label items
   */
  private fun decodeItem(completion: CompletionItem) {
    // Fields are separated by U+2029; splitting with limit 0 keeps every piece, and dropLast(1)
    // discards the piece after the final separator.
    val wholeCompletion = completion.label
    val lines: Array<String> = COMPLETION_SEPARATOR_REGEX.split(wholeCompletion, 0).dropLast(1).toTypedArray()
    val signature = lines[0]
    var nextReplacementIndex: Int
    completion.setLabel(signature)
    // Fields 0 to 4 are label, numeric kind, detail, filter text and sort text; fields 5 to 9 are
    // not read here.
    completion.setKind(CompletionItemKind.forValue(lines[1].toInt()))
    completion.setDetail(lines[2])
    completion.setFilterText(lines[3])
    completion.setSortText(lines[4])
    // Fields 10 to 14 give the main edit: insert text, then start line, start char, end line and
    // end char.
    val insertText = lines[10]
    val rangeStartLine = lines[11].toInt()
    val rangeStartChar = lines[12].toInt()
    val rangeEndLine = lines[13].toInt()
    val rangeEndChar = lines[14].toInt()
    val range = Range(Position(rangeStartLine, rangeStartChar), Position(rangeEndLine, rangeEndChar))
    completion.setTextEdit(Either.forLeft<TextEdit, InsertReplaceEdit>(TextEdit(range, insertText)))
    nextReplacementIndex = 15
    var additionalTextEdits: MutableList<TextEdit>? = null
    // From field 15 on, each group of five fields is one extra edit, with the new text first and
    // the four range numbers after it; 25 fields yield two edits, at 15 and 20, and an incomplete
    // trailing group throws on indexing.
    while (lines.size > nextReplacementIndex) {
      val index = nextReplacementIndex
      val startLine = lines[index + 1].toInt()
      val startChar = lines[index + 2].toInt()
      val endLine = lines[index + 3].toInt()
      val endChar = lines[index + 4].toInt()
      if (additionalTextEdits == null) additionalTextEdits = ArrayList<TextEdit>()
      additionalTextEdits.add(TextEdit(Range(Position(startLine, startChar), Position(endLine, endChar)), lines[index]))
      nextReplacementIndex = index + 5
    }
    // The item is changed in place, and its additional edits are replaced only when at least one
    // group exists.
    if (additionalTextEdits != null) {
      completion.setAdditionalTextEdits(additionalTextEdits)
    }
  }


  override suspend fun createFleetCompletionItem(
    item: CompletionItem,
    position: LineColumnPosition,
    document: DocumentEntity,
    index: Int,
  ): Pair<FleetCompletionItem, String>? {
    val itemUid = UID.random()
    if (jetbrainsClangd) {
      decodeItem(item)
    }
    // Only a plain TextEdit (the left side) is read; decodeItem always sets one for the JetBrains
    // build.
    val range = item.textEdit.left.range
    val newText = item.textEdit.left.newText
    val kind = item.kind
    val view = document.text.view()

    // Takes the caret line from its start up to the caret column.
    val lineText = view.textLine(position.line.getLine()).asCharSequence().subSequence(0.toLong(), position.column.toLong())
    val prefixStartInLine = lineText.indexOfLast { !it.isJavaIdentifierPart() }

    // Counts the identifier characters typed before the caret; for "  foo.ba" with the caret at
    // column 8, the last non-identifier is '.' at 5, so prefixLength is 8 - 6 = 2.
    val prefixLength = (position.column - (if (prefixStartInLine >= 0) prefixStartInLine + 1 else 0)).toInt()
    // Distance from the edit's start to the caret, using column arithmetic on one line and
    // absolute line offsets across lines.
    val prefixToDelete = if (position.line == range.start.line.toLong())
      position.column - range.start.character
    else
      view.textLines().lineStartOffset(position.line) + position.column - view.textLines()
        .lineStartOffset(range.start.line) - range.start.character
    // Anything the edit replaces beyond the typed identifier is deleted separately; in the example
    // above, an edit starting at column 4 gives 8 - 4 = 4, so 4 - 2 = 2 extra characters.
    val prefixAdditionToDelete = if (prefixToDelete > prefixLength) (prefixToDelete - prefixLength).toInt() else 0

    // Edits whose start or end cannot be mapped to a document offset are silently dropped.
    val additionalEdits = item.additionalTextEdits?.mapNotNull { edit ->
      val start = edit.range.start.toOffset(document.text)
      val end = edit.range.end.toOffset(document.text)
      if (start != null && end != null) {
        AdditionalTextEdit(start, end, edit.newText)
      }
      else {
        null
      }
    } ?: emptyList()
    val documentation = renderDocumentation(item.documentation?.get())
    // A '$' marks TextMate placeholders, so any text containing one is sent as a snippet even if
    // its kind is not Snippet.
    val completionItem = if (item.kind != CompletionItemKind.Snippet && !newText.contains('$')) {
      logger.trace { "Sending basic ${item.filterText} ${newText}" }
      // For the JetBrains build, the filter text and the decoded signature trade places in the
      // third and fifth arguments; index becomes the minor priority, which keeps the server's
      // order.
      fleet.protocol.code.completion.CompletionItem.Basic(itemUid, setOf(item.filterText, newText),
                                                          if (jetbrainsClangd) item.filterText else item.label, newText,
                                                          if (jetbrainsClangd) item.label else "", item.detailFlat(),
                                                          kind?.toProtocolIcon(), true, item.tags?.toProtocol() ?: emptySet(),
                                                          prefixLength, 0, index.toLong(), additionalEdits, prefixAdditionToDelete)
    }
    else {
      logger.trace { "Sending snippet ${item}" }
      fleet.protocol.code.completion.CompletionItem.Snippet(description = item.detailFlat(), key = item.filterText, textMateSnippet = newText,
                                                            variables = listOf(), shortenLongNames = false,
                                                            label = item.label,
                                                            additionalTextEdits = additionalEdits,
                                                            prefixAdditionToDelete = prefixAdditionToDelete, uid = itemUid,
                                                            prefixLength = prefixLength, priorityMajor = 0, priorityMinor = index.toLong(),
                                                            icon = kind?.toProtocolIcon(), lookupStrings = setOf(item.filterText))
    }
    return completionItem to documentation
  }

  override suspend fun handleInsert(
    document: DocumentEntity,
    item: FleetCompletionItem,
    mainCaretOffset: InsertionOffsets,
    auxiliaryCaretOffsets: List<InsertionOffsets>,
    completionChar: Char,
  ) = InsertionResult(
    document.timestamp, null, (listOf(mainCaretOffset) + auxiliaryCaretOffsets).map { offset ->
      CaretPosition(
        if (
          offset.areaEnd > 2 // argument list shall not be empty, because it means clangd completed lambda as the function
          && item.tailText?.startsWith('(') == true && !item.tailText!!.startsWith("()")
        )
          offset.caretPosition - 1
        else
          offset.caretPosition
      )
    }, null)

  /**
   * Re-triggering on incomplete results is enabled only for the JetBrains build.
   */
  override fun supportsTriggerForIncompleteCompletions(): Boolean = jetbrainsClangd

  override fun supportsRangeFormatting() = true

  override suspend fun modifyContextForSmartCompletion(context: CompletionContext): Unit = context.let {
    // The "SMART" trigger character is set only for the JetBrains build; otherwise the context is
    // left unchanged.
    if (jetbrainsClangd) it.triggerCharacter = "SMART"
  }

  companion object {
    private val COMPLETION_SEPARATOR_REGEX = Regex("\\u2029")
    /**
     * Prefixes, not whole arguments, are matched against user-supplied clangd arguments.
     */
    private val IGNORE_CLANGD_ARGUMENTS = setOf("-background-index", "--clion-mode")
  }
}
