/*
 * Collects the pieces of an LSP server description and turns them into one `LspConfiguration`.
 * `configureClient` stores the client-side settings, and `experimental` inside it replaces the
 * shared experimental middleware. `runLsp` chooses exactly one way to obtain the server binary: a
 * module path or a download. It wraps that choice, together with the run options, in a launcher.
 * `createLspConfiguration` then combines `id`, the client configurator, the capabilities, the
 * launcher and the middleware. It can only be called after `id`, `configureClient` and `runLsp`
 * have all been set.
 */
package fleet.workspace.lsp.api

import fleet.api.FileAddress
import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.topology.Host
import fleet.kernel.plugins.PluginScope
import fleet.workspace.lsp.LspConfiguration
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.ReportingOptions
import fleet.workspace.lsp.defaultClientCapabilities
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.ConfigurationItem

/**
 * DSL describing how a single LSP server is launched and how its client side is configured.
 */
class LspServerConfigurator {
  lateinit var id: String
  private lateinit var executableLauncher: LspExecutableLauncher
  private lateinit var clientConfigurator: LspClientConfigurator

  /**
   * Each call replaces any earlier client configurator entirely, so only the last call's settings
   * survive.
   */
  fun configureClient(config: LspClientConfigurator.() -> Unit) {
    clientConfigurator = object : LspClientConfigurator {
      override fun clientCapabilities(setup: ClientCapabilities.() -> Unit) {
        // This mutates the outer `clientCapabilities` instance in place. That instance is already
        // initialized, because property initializers run in the constructor before any method
        // call, even though it is declared further down.
        clientCapabilities.apply(setup)
      }

      override lateinit var documentSelector: (DocumentLocation, MediaType) -> ReportingOptions?
      override lateinit var initializationOptions: (List<FileAddress>) -> Map<String, Any?>
      override lateinit var workspaceConfiguration: (ConfigurationItem) -> Any?
      override var completionMiddleware: LspCompletionMiddleware = LspCompletionMiddleware.default
      override var didChangeDocumentMiddleware: LspDidChangeDocumentMiddleware = LspDidChangeDocumentMiddleware.default
      override var elementInfoMiddleware: LspElementInfoMiddleware = LspElementInfoMiddleware.default
      override var formatterMiddleware: LspFormatterMiddleware = LspFormatterMiddleware.default
      override var messageHandlers: List<(LspLanguageClient) -> Any?> = listOf()


      // Writes the outer `experimentalMiddleware`; if `experimental` is never called, the default
      // middleware is kept.
      override fun experimental(builder: LspClientConfigurator.ExperimentalOptionsBuilder.() -> Unit) {
        experimentalMiddleware = LspClientConfigurator.ExperimentalOptionsBuilderImpl()
          .apply(builder)
          .toMiddleware()
      }
    }.apply(config)
  }

  fun runLsp(config: LspRunConfigurator.() -> Unit) = object : LspRunConfigurator {
    var downloadConfigurator: LspRunDownloadConfigurator? = null
    var moduleConfigurator: LspRunModuleConfigurator? = null
    // One options instance serves whichever launcher is chosen, and repeated `options` calls
    // accumulate on it.
    val optionsConfigurator = LspRunOptionsConfigurator()

    override var module: (suspend (Host, List<ProjectRoot>) -> ProtocolPath?)?
      get() = moduleConfigurator?.path
      set(value: (suspend (Host, List<ProjectRoot>) -> ProtocolPath?)?) {
        // Assigning null is ignored, leaving any earlier module setting in place; assigning again
        // replaces it.
        value?.let {
          // Module and download are mutually exclusive: whichever is configured second throws.
          if (downloadConfigurator != null) throw IllegalStateException("LSP server binary has already been configured!")
          moduleConfigurator = LspRunModuleConfigurator(it)
        }
      }

    override fun download(config: LspRunDownloadConfigurator.() -> Unit) {
      // A second `download` call is allowed and replaces the first, because only the module check
      // blocks it.
      if (moduleConfigurator != null) throw IllegalStateException("LSP server binary has already been configured!")
      downloadConfigurator = object : LspRunDownloadConfigurator {
        override lateinit var source: suspend (Host, List<ProjectRoot>) -> LspDownloadSource
        override lateinit var execName: suspend (Host, List<ProjectRoot>) -> String
      }.apply(config)
    }

    override fun options(config: LspRunOptionsConfigurator.() -> Unit) {
      optionsConfigurator.apply(config)
    }
  }.apply(config).run {
    // Exclusivity leaves at most one source set, so the download-first order never hides a module.
    // If neither is set, `error` throws `IllegalStateException`.
    executableLauncher =
      downloadConfigurator?.let { LspDownloadLauncher(it, optionsConfigurator) }
      ?: moduleConfigurator?.let { LspBinaryLauncher(it, optionsConfigurator) }
      ?: error("LSP server binary must be configured with either a module path or a download source")
  }

  internal fun createLspConfiguration(pluginScope: PluginScope): LspConfiguration {
    return LspGenericConfiguration(pluginScope, id, clientConfigurator, clientCapabilities, executableLauncher, experimentalMiddleware)
  }

  /**
   * Starts from the default capabilities, which `clientCapabilities` setups then adjust in place.
   */
  private val clientCapabilities = defaultClientCapabilities()
  private var experimentalMiddleware: LspExperimentalMiddleware = LspExperimentalMiddleware.default
}
