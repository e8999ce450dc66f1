/*
 * Adapts an LspClientConfigurator to the LspConfiguration contract: document filtering, client
 * message handlers, initialization options, middleware lookup and workspace configuration all
 * defer to it. Client capabilities, the executable launcher and the experimental middleware are
 * fixed at construction. Each new LspLanguageClient gets its local services from the
 * configurator's handler factories before it is returned.
 */
package fleet.workspace.lsp.api

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.kernel.plugins.PluginScope
import fleet.workspace.lsp.LspConfiguration
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspLanguageClient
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
  override val executableLauncher: LspExecutableLauncher,
  private val experimentalMiddleware: LspExperimentalMiddleware,
) : LspConfiguration {
  override fun shouldReportDocument(location: DocumentLocation, mediaType: MediaType?): ReportingOptions? =
    when {
      // Imaginary locations and documents without a media type are never reported; only the
      // remaining cases reach the configurator's document selector.
      location.imaginary -> null
      mediaType == null -> null
      else -> clientConfigurator.documentSelector(location, mediaType)
    }

  override fun createLanguageClient(lifetime: Entity, hostId: HostId): LspLanguageClient {
    val languageClient = LspLanguageClient(
      lifetime,
      pluginScope,
      this,
      hostId
    )

    // Each handler factory receives the new client itself, so handlers can call back into it; they
    // are registered before the client is handed out.
    languageClient.addLocalServices(clientConfigurator.messageHandlers.map { it.invoke(languageClient) })

    return languageClient
  }

  override fun createInitializeParams(roots: List<FileAddress>): InitializeParams = InitializeParams().also {
    it.capabilities = clientCapabilities
    it.clientInfo = ClientInfo("JetBrains Fleet")
    // Every root becomes a workspace folder named after the last component of its path.
    it.workspaceFolders = roots.map { WorkspaceFolder(it.uri(), it.path.components.last()) }
    // Only the first root feeds rootUri and rootPath; with an empty roots list both stay null.
    it.rootUri = roots.firstOrNull()?.uri()
    it.rootPath = roots.firstOrNull()?.path?.joinToString()
    it.initializationOptions = (clientConfigurator.initializationOptions::invoke)(roots)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getMiddlewareById(id: LspMiddlewareId<T>): T = when (id) {
    LspCompletionMiddleware.id -> clientConfigurator.completionMiddleware as T
    LspDidChangeDocumentMiddleware.id -> clientConfigurator.didChangeDocumentMiddleware as T
    LspElementInfoMiddleware.id -> clientConfigurator.elementInfoMiddleware as T
    LspFormatterMiddleware.id -> clientConfigurator.formatterMiddleware as T
    LspExperimentalMiddleware.id -> experimentalMiddleware as T
    else -> super.getMiddlewareById(id)
  }

  override fun workspaceConfigurationFor(configurationItem: ConfigurationItem): Any? =
    clientConfigurator.workspaceConfiguration(configurationItem)
}
