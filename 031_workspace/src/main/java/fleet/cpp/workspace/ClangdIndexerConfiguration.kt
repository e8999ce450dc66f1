/*
 * Configures clangd as an indexer language server. It binds the JSON-RPC launcher to
 * ClangdIndexer, advertises work-done progress and file create/delete operations in initialize,
 * and passes indexer flags only when jetbrainsClangd is set. After initialize, it creates the
 * modules directory, sets indexer options, starts indexing and loads a compilation database, with
 * each request limited to ten seconds. A crash counter in the companion object rises on every
 * unexpected disconnect and, at the threshold, turns off clang headers.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.api.BackendServiceApi
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProjectRootsHookApi
import fleet.api.ProtocolPath
import fleet.api.parent
import fleet.common.topology.Host
import fleet.cpp.common.ClangdIndexerReports
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.uri
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KClass
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withTimeout
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.ClientInfo
import org.eclipse.lsp4j.FileOperationsWorkspaceCapabilities
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.WindowClientCapabilities
import org.eclipse.lsp4j.WorkspaceClientCapabilities
import org.eclipse.lsp4j.WorkspaceFolder
import org.eclipse.lsp4j.jsonrpc.JsonRpcException
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

private val logger: KLogger = KLoggers.logger(ClangdIndexerConfiguration::class)

class ClangdIndexerConfiguration(pluginScope: PluginScope) : ClangdConfigurationBase(pluginScope) {
    override val identifier: String = "clangd-indexer-lsp"

    // Binding the proxy to ClangdIndexer is what makes the cast of remoteProxy in
    // onInitializeResult succeed.
    override fun configureLauncher(builder: Launcher.Builder<LanguageServer>): Launcher.Builder<LanguageServer> =
        builder.setRemoteInterface(ClangdIndexer::class.java)

    override fun createInitializeParams(roots: List<FileAddress>) = InitializeParams().also { params ->

        val capabilities = ClientCapabilities()
        val window = WindowClientCapabilities()
        window.setWorkDoneProgress(true)
        capabilities.window = window

        val workspace = WorkspaceClientCapabilities()

        val fileOperations = FileOperationsWorkspaceCapabilities()
        fileOperations.setDidCreate(true)
        fileOperations.setDidDelete(true)

        workspace.fileOperations = fileOperations
        capabilities.workspace = workspace

        params.capabilities = capabilities
        params.clientInfo = ClientInfo("Fleet")
        // Each folder is named after the last path component, so a root with no components would
        // make last() throw.
        params.workspaceFolders = roots.map { WorkspaceFolder(it.uri(), it.path.components.last()) }
        // Initialization options are sent only when modulesPath is non-null.
        modulesPath?.let { path ->
            params.initializationOptions = IndexerInitializationOptions(path.joinToString())
        }
    }

    override fun onConnectionClosedUnexpectedly() {
        // The counter is shared by every instance through the companion object, and this code
        // never resets it.
        numServerCrashes++
        logger.debug { "Indexer unexpectedly quit for $numServerCrashes time(s)" }
        ClangdIndexerReports.logCrash(numServerCrashes)
    }

    override fun defaultApis(): Set<KClass<*>> = setOf(BackendServiceApi::class, ProjectRootsHookApi::class)

    override suspend fun executableArgs(
        host: Host,
        projectRoots: List<ProjectRoot>,
        executablePath: ProtocolPath,
    ): List<String> = when {
        // Without jetbrainsClangd the server starts with no extra arguments, so none of the
        // indexer-mode flags apply.
        jetbrainsClangd.not() -> emptyList()
        else -> {
            // The resource directory is the parent of the executable path, and it is null when
            // that path has no parent.
            val resourceDir = executablePath.parent()?.joinToString()
            buildList {
                add("--clion-mode=clion-indexer")
                add("-clion-static-index")
                add("-clion-dynamic-index")
                add("-log=verbose")

                if (resourceDir != null) {
                    // The flag is added only when a parent exists and shouldAddResourceDir() also
                    // agrees.
                    if (shouldAddResourceDir()) {
                        add("-resource-dir=$resourceDir")
                    }
                }
            }
        }
    }


    override fun createLanguageClient(lifetime: Entity, hostId: HostId): LspLanguageClient =
        ClangdIndexerLanguageClient(lifetime, pluginScope, this, hostId).also {
            // Logging is set up again for each created client and is tied to the given lifetime.
            setUpLogging(lifetime)
        }

    override suspend fun onInitializeResult(
        fsApi: FsApi, remoteProxy: LanguageServer, initializeResult: InitializeResult?,
    ) {
        val modPath = modulesPath
        // Nothing is sent to the indexer unless both conditions hold. The directory is created
        // before its path is handed to setIndexerOpts.
        if (jetbrainsClangd && (modPath != null)) {
            fsApi.createDirectoryAll(modPath)
        } else return
        try {
            // A failed cast throws ClassCastException, which the generic handler below logs.
            val indexer = remoteProxy as ClangdIndexer
            withTimeout(10.seconds) {
                // Clang headers are requested after 0 or 1 crashes. From the 2nd crash on,
                // clangHeaders is false.
                indexer.setIndexerOpts(IndexerParams(
                    modulesPath = modPath.joinToString(),
                    clangHeaders = numServerCrashes < crashesThreshold,
                )).await()
            }

            // Indexing starts only after the options call returns, and its Boolean result is
            // ignored. A timeout in either call skips every later step.
            withTimeout(10.seconds) {
                indexer.indexerStart(IndexerStartParams(true)).await()
            }

            // An empty list skips loading. A database address with no parent throws at !!, and the
            // generic handler logs it.
            compilationDatabases
                .takeIf(List<FileAddress>::isNotEmpty)
                ?.let { cdbs ->
                    // The indexer is loaded by directory with a notification, as in
                    // ClangdIndexerLanguageClient; only the first database's directory is sent.
                    indexer.loadCDB(TextDocumentIdentifier(cdbs.first().parent!!.uri()))
                }
        } catch (e: JsonRpcException) {
            // The cause is logged instead of the RPC wrapper exception.
            logger.error(e.cause) { "Indexer failed to load compilation database" }
        } catch (e: Exception) {
            // Ordinary cancellation is rethrown so the coroutine can still be cancelled. Timeouts
            // are a subclass of it, so they are logged here instead.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            logger.error(e) { "Indexer failure: ${e.message}" }
        }
    }

    private companion object {
        var numServerCrashes = 0
        // clang headers are requested only while the server has crashed fewer times than this
        const val crashesThreshold = 2
    }
}
