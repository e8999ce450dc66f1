/*
 * Converts LSP completion items into Fleet completion items, picks a middleware for each
 * middleware id, and registers Fleet remote APIs backed by a language client. A language
 * integration implements LspConfiguration and may override its default hooks.
 * createFleetCompletionItem works out a replacement range and insert text for each item, then
 * derives the prefix length, extra edits and display label from the document text, using
 * guessPrefixByItem when the item has no text edit. registerDefaultApis builds one instance per
 * API named in defaultApis() and passes them the shared client and middlewares through
 * conditionalRegister. The file also holds helpers for tag conversion, flattening detail text and
 * finding the server install path.
 */
package fleet.workspace.lsp

import andel.text.LineColumnPosition
import andel.text.charSequence

import com.jetbrains.rhizomedb.Entity

import fleet.api.BackendServiceApi
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProjectRootsHookApi
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.topology.ApiRegistration
import fleet.common.topology.Host
import fleet.protocol.code.completion.AdditionalTextEdit
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionItem as FleetCompletionItem
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.documentation.DocumentationApi
import fleet.protocol.code.elementInfo.ElementInfoApi
import fleet.protocol.code.extract.ExtractApi
import fleet.protocol.code.extract.InlineApi
import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.TypeHierarchyApi
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.rename.RenameApi
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.protocol.run.RunTaskCollectorApi
import fleet.rpc.remoteApiDescriptor
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.api.LspCompletionMiddleware
import fleet.workspace.lsp.api.LspDidChangeDocumentMiddleware
import fleet.workspace.lsp.api.LspElementInfoMiddleware
import fleet.workspace.lsp.api.LspExperimentalMiddleware
import fleet.workspace.lsp.api.LspFormatterMiddleware
import fleet.workspace.lsp.api.LspMiddlewareId

import kotlin.reflect.KClass

import org.eclipse.lsp4j.CompletionContext
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.ConfigurationItem
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.InsertTextFormat
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer
import andel.text.textLines
import fleet.api.ProtocolPath
import fleet.api.topology.ApiKey
import fleet.common.topology.register
import fleet.protocol.code.completion.CompletionItemTag
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.util.EnumSet
import kotlin.NoWhenBranchMatchedException
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range

/**
 * Contract for one language server integration. Only the abstract members must be implemented, and
 * every other hook has a default that an integration can override.
 */
public interface LspConfiguration {
    public val identifier: String

    /**
     * Creates a language client instance for this particular language configuration.
     */
    public fun createLanguageClient(lifetime: Entity, hostId: HostId): LspLanguageClient

    public fun shouldReportDocument(location: DocumentLocation, mediaType: MediaType?): ReportingOptions?

    public fun configureLauncher(builder: Launcher.Builder<LanguageServer>): Launcher.Builder<LanguageServer> = builder

    public fun createInitializeParams(roots: List<FileAddress>): InitializeParams

    /**
     * Answers a server's workspace/configuration item. The default null supplies no value for any
     * section.
     */
    public fun workspaceConfigurationFor(configurationItem: ConfigurationItem): Any? = null

    public fun supportsTriggerForIncompleteCompletions(): Boolean = false

    public fun supportsRangeFormatting(): Boolean = false

    /**
     * Returns true if we should wait for server's progress to complete.
     */
    public fun shouldWaitForProgressToComplete(): Boolean = true

    public suspend fun findExecutable(host: Host, projectRoots: List<ProjectRoot>, progressReporter: LspProgressReporter): LspExecutable?

    public suspend fun onInitializeResult(fsApi: FsApi, remoteProxy: LanguageServer, initializeResult: InitializeResult?) {}


    /**
     * Returns null, dropping the item, when the caret has no offset in the document or no
     * replacement range can be found. Otherwise returns the Fleet item paired with its rendered
     * documentation.
     */
    public suspend fun createFleetCompletionItem(item: CompletionItem, position: LineColumnPosition, document: DocumentEntity, index: Int): Pair<FleetCompletionItem, String>? {
        val itemUid = UID.random()
        // position.toLsp() is mapped to an absolute offset in the document text, and that offset
        // anchors every later substring.
        val offset = position.toLsp().toOffset(document.text) ?: return null
        // Picks the replaced range and the inserted text. With no textEdit, the range comes from
        // guessing and the full label is inserted. With a plain TextEdit, its range and newText
        // are used. With an InsertReplaceEdit, the insert range is used rather than the replace
        // range.
        val prefix0 = item.let {
            val displayRange = if (item.textEdit == null) {
                guessPrefixByItem(item.label, document, offset)?.let { it.range to it.label }
            }
            else if (item.textEdit.isLeft) {
                val textEdit = item.textEdit.left
                textEdit.range to textEdit.newText
            }
            else if (item.textEdit.isRight) {
                val insertReplaceEdit = item.textEdit.right
                insertReplaceEdit.insert to insertReplaceEdit.newText
            }
            else {
                logger.warn {
                    "Completion item $it doesn't match any prefix"
                }
                null
            }

            displayRange
        } ?: return null
        val (prefixRange, insertText) = prefix0

        val icon = item.kind?.let(::toProtocolIcon)

        // Prefix length is the caret column minus the range start column, and the line of the
        // range is ignored. For example, a caret at column 10 and a range starting at character 7
        // give a prefix length of 3.
        val prefixLength = (position.column - (prefixRange.start?.character ?: 0)).toInt()
        // Additional edits whose start or end can't be mapped to an offset are silently dropped
        // instead of failing the whole item.
        val additionalEdits = item.additionalTextEdits.orEmpty().mapNotNull { edit ->
            val start = edit.range.start.toOffset(document.text)
            val end = edit.range.end.toOffset(document.text)
            if (start != null && end != null) AdditionalTextEdit(start, end, edit.newText)
            else null
        }
        // When the label starts with the typed prefix, the label's prefix part is cut after the
        // last occurrence of each completion sequence point, applied in order. If "." were a
        // sequence point, label "foo.bar" with prefix "foo.b" would display as "bar".
        val label = item.label.let {
            if(it.startsWith(document.text.view().charSequence(offset - prefixLength, offset))) {
                val prefix = it.substring(0, prefixLength)
                val completionSequencePoints = getMiddlewareById(LspCompletionMiddleware.id).completionSequencePoints()
                val displayPrefix = completionSequencePoints.fold(prefix) { text, sequencePoint ->
                    text.substringAfterLast(sequencePoint)
                }
                displayPrefix + it.substring(prefixLength)
            }
            else {
                it
            }
        }

        val documentationString = renderDocumentation(item.documentation?.get())
        // Snippet items are looked up by their label, case-insensitively. Basic items carry both
        // the filter text (or the label) and the insert text as names, plus converted tags. In
        // both kinds, priorityMinor is the item's index, so the server's order is kept.
        return if (item.insertTextFormat == InsertTextFormat.Snippet) {
            FleetCompletionItem.Snippet(
                detailFlat(item),
                item.label,
                insertText,
                emptyList(),
                false,
                label = label,
                additionalTextEdits = additionalEdits,
                uid = itemUid,
                prefixLength = prefixLength,
                priorityMajor = 0,
                priorityMinor = index.toLong(),
                icon = icon,
                lookupStrings = setOf(item.label),
                caseSensitive = false,
            ) to documentationString
        }
        else {
            val qualifiedName = setOf(item.filterText ?: item.label, insertText)
            FleetCompletionItem.Basic(itemUid, qualifiedName, label, insertText, null, detailFlat(item),
                                      icon,
                                      false,
                                      item.tags?.toProtocol() ?: emptySet(),
                                      prefixLength = prefixLength,
                                      priorityMajor = 0,
                                      priorityMinor = index.toLong(),
                                      additionalTextEdits = additionalEdits
            ) to documentationString
        }
    }

    /**
     * The default handles no insertion itself and returns null for every call.
     */
    public suspend fun handleInsert(document: DocumentEntity, item: FleetCompletionItem, mainCaretOffset: InsertionOffsets, auxiliaryCaretOffsets: List<InsertionOffsets>, completionChar: Char): InsertionResult? {
        return null
    }

    /**
     * The default maps each of the five known ids to that middleware's default object and throws
     * for any other id. The unchecked cast relies on each id being typed with its own middleware
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    public fun<T : Any> getMiddlewareById(id: LspMiddlewareId<T>): T =
        when (id) {
            LspCompletionMiddleware.id -> LspCompletionMiddleware.default as T
            LspDidChangeDocumentMiddleware.id -> LspDidChangeDocumentMiddleware.default as T
            LspElementInfoMiddleware.id -> LspElementInfoMiddleware.default as T
            LspFormatterMiddleware.id -> LspFormatterMiddleware.default as T
            LspExperimentalMiddleware.id -> LspExperimentalMiddleware.default as T
            else -> error("Unsupported middleware: $id")
        }

    public companion object {
        private val logger: KLogger = KLoggers.logger(LspConfiguration::class)
    }

    /**
     * Only APIs listed here are registered by registerDefaultApis. Leaving a class out of an
     * override turns off its LSP-backed implementation.
     */
    public fun defaultApis(): Set<KClass<*>> = setOf(
        BackendServiceApi::class,
        ProjectRootsHookApi::class,
        DaemonApi::class,
        CompletionApi::class,
        InlineApi::class,
        FormatterApi::class,
        NavigationApi::class,
        ParameterInfoApi::class,
        DocumentationApi::class,
        TypeHierarchyApi::class,
        RenameApi::class,
        ElementInfoApi::class,
        FindSymbolApi::class,
        ExtractApi::class,
        RunTaskCollectorApi::class,
    )


    public fun ApiRegistration.registerDefaultApis(
        lspClient: LspLanguageClient,
        label: String
    ) {
        // APIs are compared by fully qualified class name. The !! throws if a listed class has no
        // qualified name, such as an anonymous class.
        val defaultApis = defaultApis().mapTo(mutableSetOf()) { it.qualifiedName!! }
        val allDeclaredApis = defaultApis + customApisList().map { it.qualifiedName!! } // custom apis are declared too
        // Each middleware is looked up once and then shared by every API implementation that needs
        // it.
        val experimentalMiddleware = getMiddlewareById(LspExperimentalMiddleware.id)
        val elementInfoMiddleware = getMiddlewareById(LspElementInfoMiddleware.id)
        val formatterMiddleware = getMiddlewareById(LspFormatterMiddleware.id)
        // BackendServiceApi is registered with a ready-made instance and the client's backendInfo
        // as metadata, using the ApiKey overload.
        conditionalRegister(BackendServiceApi, defaultApis, LspBackendApi(lspClient), lspClient.backendInfo)

        conditionalRegister(remoteApiDescriptor<ProjectRootsHookApi>(), defaultApis) {
            // The roots hook gets a lambda, so it reads the declared API names, including custom
            // ones, each time it is called.
            LspProjectRootsHookApi(lspClient, label) { allDeclaredApis }
        }


        conditionalRegister(remoteApiDescriptor<DaemonApi>(), defaultApis, { LspDaemonApi(lspClient, experimentalMiddleware) })

        conditionalRegister(remoteApiDescriptor<CompletionApi>(), defaultApis, { LspCompletionApi(lspClient) })
        conditionalRegister(remoteApiDescriptor<FormatterApi>(), defaultApis, { LspFormatterApi(lspClient, formatterMiddleware) })

        conditionalRegister(remoteApiDescriptor<NavigationApi>(), defaultApis, { LspNavigationApi(lspClient) })
        conditionalRegister(remoteApiDescriptor<ParameterInfoApi>(), defaultApis) { LspParameterInfoApi(lspClient) }
        conditionalRegister(remoteApiDescriptor<InlineApi>(), defaultApis) { LspInlineApi(lspClient, experimentalMiddleware) }
        conditionalRegister(remoteApiDescriptor<DocumentationApi>(), defaultApis) { LspDocumentationApi(lspClient) }
        conditionalRegister(remoteApiDescriptor<TypeHierarchyApi>(), defaultApis) { LspTypeHierarchyApi(lspClient) }

        conditionalRegister(remoteApiDescriptor<RenameApi>(), defaultApis) { LspRenameApi(lspClient) }
        conditionalRegister(remoteApiDescriptor<ElementInfoApi>(), defaultApis) { LspElementInfoApi(lspClient, elementInfoMiddleware) }
        conditionalRegister(remoteApiDescriptor<FindSymbolApi>(), defaultApis) { LspFindSymbolApi(lspClient) }

        conditionalRegister(remoteApiDescriptor<ExtractApi>(), defaultApis) { LspExtractApi(lspClient, experimentalMiddleware) }
        conditionalRegister(remoteApiDescriptor<RunTaskCollectorApi>(), defaultApis) { LspRunTaskCollector(lspClient) }
    }

    /**
     * Names of extra APIs an integration declares. They only feed the set given to the project
     * roots hook, and registering them is left to registerCustomApis.
     */
    public fun customApisList(): List<KClass<*>> = emptyList()

    public fun ApiRegistration.registerCustomApis(state: LspLanguageClient, hostId: HostId) {
        // do nothing by default
    }

    public suspend fun modifyContextForSmartCompletion(context: CompletionContext) {}

    public fun onConnectionClosedUnexpectedly() {
        // do nothing by default
    }
}

/**
 * Delegates to getMiddlewareById and casts the result to the reified type, so a mismatched
 * middleware fails here with ClassCastException.
 */
inline fun <reified T : Any> LspConfiguration.getMiddleware(id: LspMiddlewareId<T>): T {
  return getMiddlewareById(id) as T
}

/**
 * Finds the longest text ending at the caret that is also a prefix of the label. Typing "pri"
 * before the caret with label "println" fails for lengths 7 down to 4, then matches at 3. The
 * result is a zero-width range at the start of "pri". Returns null when no single character
 * matches.
 */
fun guessPrefixByItem(label: String, document: DocumentEntity, caretOffset: Long): PrefixMatch? {
  // Try the longest candidate prefix first, then shrink it
  for (checkLen in label.length downTo 1) {
    val checkOffset = caretOffset - checkLen
    // Lengths reaching before the start of the document are skipped, so near offset 0 only shorter
    // candidates are tried.
    if (checkOffset >= 0) {
      val seq = document.text.view().charSequence(checkOffset, caretOffset)
      if (label.startsWith(seq)) {
        val offsetPos = document.text.view().textLines().offsetToColumnPosition(checkOffset)
        val lspPos = Position(offsetPos.line.toInt(), offsetPos.column.toInt())
        return PrefixMatch(Range(lspPos, lspPos), label, seq.toString())
      }
    }
  }
  return null
}

/**
 * The factory is called only when the API name is in the set, so an excluded API is never built.
 */
internal inline fun <reified A : RemoteApi<Unit>> ApiRegistration.conditionalRegister(
  remoteApiDescriptor: RemoteApiDescriptor<A>,
  availableServices: Set<String>,
  crossinline implementationFactory: () -> A
) {
  if (remoteApiDescriptor.apiFqn in availableServices) {
    register(remoteApiDescriptor, implementationFactory())
  }
}

/**
 * Overload for APIs carrying metadata. Here the instance already exists, and the set decides only
 * whether it is registered.
 */
internal inline fun <reified A : RemoteApi<MetaT>, MetaT : Any> ApiRegistration.conditionalRegister(
  key: ApiKey<A>,
  availableServices: Set<String>,
                                                               implementation: A, meta: MetaT,
) {
  if (key.descriptor.remoteApiDescriptor.apiFqn in availableServices) {
    register(key, implementation, meta)
  }
}

fun CompletionItem.detailFlat(): String? {
  // Only "\n" is replaced, so a "\r" from CRLF text stays in the result.
  return this.detail?.replace("\n", " ")
}

/**
 * Maps one LSP tag to its Fleet counterpart. Deprecated is the only tag handled.
 */
private fun org.eclipse.lsp4j.CompletionItemTag.toProtocol(): CompletionItemTag = when (this) {
  org.eclipse.lsp4j.CompletionItemTag.Deprecated -> CompletionItemTag.Deprecated
}

/**
 * Each tag is converted and the results are collected into a Fleet EnumSet, so duplicate tags
 * collapse.
 */
fun List<org.eclipse.lsp4j.CompletionItemTag>.toProtocol(): EnumSet<CompletionItemTag> = EnumSet.copyOf(this.map { it.toProtocol() })

/**
 * Builds the path from the caches directory, "language_server" and the server name, and throws if
 * the host reports no caches directory.
 */
suspend fun languageServerInstallationPath(fsApi: FsApi, serverName: String): ProtocolPath {
  val cachesDir = fsApi.cachesDir() ?: error("Unable to get caches directory")
  val path = cachesDir.child("language_server", serverName)
  // Only the parent directory is created, and the server path itself is left for the caller to
  // fill.
  path.parent()?.let { directory ->
    fsApi.createDirectoryAll(directory)
  }
  return path
}
