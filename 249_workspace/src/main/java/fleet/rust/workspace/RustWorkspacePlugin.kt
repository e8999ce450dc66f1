/*
 * Adds Rust support to the workspace: on load it calls createCargoExtensions, then declares an LSP
 * server for projects containing Cargo.toml that runs a rust-analyzer binary downloaded per host.
 * The client setup sends plugin settings as initialization options and routes Rust sources and
 * Cargo manifest and lock files to the server. Experimental options map rust-analyzer's extract
 * and inline action titles to generic refactorings and feed code lenses into run configurations
 * and highlighting.
 */
package fleet.rust.workspace

import fleet.api.workspace.document.MediaType
import fleet.api.workspace.getFilename
import fleet.common.fs.Pattern
import fleet.common.settings.querySettingKeyOnHost
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.rust.common.RustPluginSettings
import fleet.rust.common.settingsAsMap
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.ReportingOptions
import fleet.workspace.lsp.api.ExtractRefactoringConfiguration
import fleet.workspace.lsp.api.LspElementInfoMiddleware
import fleet.workspace.lsp.api.lspServer

public class RustWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createCargoExtensions()
    lspServer(pluginScope) {
      configuratorId = RUST_CONFIGURATOR_ID
      label = "rust"
      projectFilePatterns = listOf(Pattern("Cargo.toml"))

      configure { lspScope ->
        id = "rust-analyzer"

        runLsp {
          download {
            // The download source and executable name are both resolved from the host, so each
            // host gets its own binary.
            source = { host, _ -> RustAnalyzer.getDownloadSource(host) }
            execName = { host, _ -> RustAnalyzer.getBinaryName(host) }
          }
        }

        configureClient {
          // Only the first root's settings are sent, and first() throws if the roots list is
          // empty.
          initializationOptions = { roots -> settingsAsMap(roots.first()) }

          // Returning null keeps a document away from this server; filename matches ignore case,
          // so "CARGO.TOML" is still reported.
          documentSelector = { location, mediaType ->
            when {
              mediaType == MediaType("text", "rust") -> ReportingOptions("rust")
              getFilename(location).equals("cargo.toml", ignoreCase = true) -> ReportingOptions("toml", false, false)
              // The lock file is reported under the "toml" language id with both extra flags off,
              // unlike Rust sources.
              getFilename(location).equals("cargo.lock", ignoreCase = true) -> ReportingOptions("toml", false, false)
              else -> null
            }
          }

          elementInfoMiddleware = object : LspElementInfoMiddleware {
            override fun supportsRangeHoverRequest(): Boolean = true
          }

          messageHandlers = listOf { languageClient: LspLanguageClient ->
            RustAnalyzerServerStatusMessageHandler(lspScope, languageClient)
          }

          experimental {
            // Keys are the server's action titles and values the generic kinds, so "Extract into
            // function" becomes "method"; the prefixes are the Rust keywords that open the new
            // declaration.
            extractRefactoringConfiguration = ExtractRefactoringConfiguration(
              extractTypes = mapOf(
                "Extract into variable" to "variable",
                "Extract into function" to "method"
              ),
              declarationPrefixes = listOf(
                "let ",
                "fn ",
              ),
              inlineActionNames = setOf(
                "Inline variable",
                "Inline into all callers"
              )
            )

            getRunConfigsFromCodeLenses = RustAnalyzer::getRunConfigsFromCodeLenses
            codeLens2Highlight = RustAnalyzer::codeLens2Highlight
            // The setting is read from the given host each time the lambda is called.
            linearizeWritesAndHighlighting = { host ->
              host.querySettingKeyOnHost(RustPluginSettings.linearizeWritesAndHighlighting)
            }
          }
        }
      }
    }
  }

  public companion object : Plugin.Key<Unit>
}
