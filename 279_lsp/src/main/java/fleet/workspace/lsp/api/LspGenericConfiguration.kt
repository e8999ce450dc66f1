/*
 * Adapts a plugin's configurators to the LspConfiguration contract. It decides which documents are
 * reported, builds the language client and the LSP initialize request, and answers workspace
 * configuration queries. It also locates the server executable and hands out middleware by id.
 * Most answers are delegated to the client configurator, while the binary configurator resolves
 * the executable. The secondary constructor wraps a bare executable launcher into a launcher-based
 * binary configurator.
 */
package fleet.workspace.lsp.api

import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.topology.Host
import fleet.kernel.plugins.PluginScope
import fleet.workspace.lsp.LspConfiguration
import fleet.workspace.lsp.LspExecutable
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.LspProgressReporter
import fleet.workspace.lsp.ReportingOptions
import fleet.workspace.lsp.uri

import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.ClientInfo
import org.eclipse.lsp4j.ConfigurationItem
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.WorkspaceFolder

class LspGenericConfiguration(
  private val pluginScope: PluginScope,
  override val identifier: String,
  private val clientConfigurator: LspClientConfigurator,
  private val clientCapabilities: ClientCapabilities,
  private val binaryConfigurator: LspBinaryConfigurator,
  private val experimentalMiddleware: LspExperimentalMiddleware,
) : LspConfiguration {
  constructor(
    pluginScope: PluginScope,
    identifier: String,
    clientConfigurator: LspClientConfigurator,
    clientCapabilities: ClientCapabilities,
    executableLauncher: LspExecutableLauncher,
    experimentalMiddleware: LspExperimentalMiddleware,
  ) : this(pluginScope, identifier, clientConfigurator, clientCapabilities, LspLauncherBinaryConfigurator(executableLauncher), experimentalMiddleware)

  /**
   * Imaginary locations and documents with no known media type are never reported; otherwise the
   * client configurator's document selector decides, and a null from it also means no reporting.
   */
  override fun shouldReportDocument(location: DocumentLocation, mediaType: MediaType?): ReportingOptions? =
    when {
      location.imaginary -> null
      mediaType == null -> null
      else -> clientConfigurator.documentSelector(location, mediaType)
    }

  override fun createLanguageClient(lifetime: Entity, hostId: HostId): LspLanguageClient =
    LspLanguageClient(lifetime, pluginScope, this, hostId).apply {
      // Each message handler is a factory called with this client, so every handler is bound to
      // the instance being built.
      addLocalServices(clientConfigurator.messageHandlers.map { it(this) })
    }

  override fun createInitializeParams(roots: List<FileAddress>): InitializeParams =
    InitializeParams().apply {
      this.capabilities = clientCapabilities
      this.clientInfo = ClientInfo("JetBrains Fleet")
      // Each root becomes a workspace folder whose name is the last component of its path.
      this.workspaceFolders = roots.map { WorkspaceFolder(it.uri(), it.path.components.last()) }
      // Both rootUri and the deprecated rootPath come from the first root only and stay null when
      // roots is empty.
      this.rootUri = roots.firstOrNull()?.uri()
      @Suppress("DEPRECATION")
      this.rootPath = roots.firstOrNull()?.let {
        @Suppress("UnstableApiUsage")
        it.path.joinToString()
      }
      initializationOptions = clientConfigurator.initializationOptions(roots)
    }

  override fun workspaceConfigurationFor(configurationItem: ConfigurationItem): Any? =
    clientConfigurator.workspaceConfiguration(configurationItem)

  override suspend fun findExecutable(host: Host, projectRoots: List<ProjectRoot>, progressReporter: LspProgressReporter): LspExecutable? {
    // Without a module there is no executable, so the caller gets null; execArgv is only requested
    // once a module exists.
    val module = binaryConfigurator.module(host, projectRoots) ?: return null
    val execArgv = binaryConfigurator.execArgv(host, projectRoots)
    return LspExecutable(module, execArgv)
  }

  /**
   * Each branch returns the object held for that id, so the unchecked cast to T relies on ids
   * matching their types; unknown ids fall back to the interface default.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getMiddlewareById(id: LspMiddlewareId<T>): T =
    when (id) {
      LspCompletionMiddleware.id -> clientConfigurator.completionMiddleware
      LspDidChangeDocumentMiddleware.id -> clientConfigurator.didChangeDocumentMiddleware
      LspElementInfoMiddleware.id -> clientConfigurator.elementInfoMiddleware
      LspFormatterMiddleware.id -> clientConfigurator.formatterMiddleware
      LspExperimentalMiddleware.id -> experimentalMiddleware
      else -> super.getMiddlewareById(id)
    } as T
}
