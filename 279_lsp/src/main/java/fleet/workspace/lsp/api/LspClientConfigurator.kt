/*
 * Declares the configuration surface for setting up a language-server client. It holds callbacks
 * for workspace configuration, document selection and initialization options, plus one slot per
 * middleware kind. Experimental options are gathered on a separate builder. toMiddleware turns
 * that builder into an LspExperimentalMiddleware, fixing its current values at that moment.
 */
package fleet.workspace.lsp.api

import andel.text.Text
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.run.RunTask
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.ReportingOptions
import kotlinx.serialization.json.Json
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.ConfigurationItem
import org.eclipse.lsp4j.Position
import org.jetbrains.annotations.ApiStatus

interface LspClientConfigurator {

  var workspaceConfiguration: (ConfigurationItem) -> Any?
  var documentSelector: (DocumentLocation, MediaType) -> ReportingOptions?
  var initializationOptions: (List<FileAddress>) -> Map<String, Any?>
  var didChangeDocumentMiddleware: LspDidChangeDocumentMiddleware
  var messageHandlers: List<(LspLanguageClient) -> Any?>

  /**
   * Takes a receiver lambda that mutates the ClientCapabilities it is applied to, instead of
   * returning a new value.
   */
  fun clientCapabilities(setup: ClientCapabilities.() -> Unit)

  var completionMiddleware: LspCompletionMiddleware
  var elementInfoMiddleware: LspElementInfoMiddleware
  var formatterMiddleware: LspFormatterMiddleware

  @ApiStatus.Internal
  fun experimental(builder: ExperimentalOptionsBuilder.() -> Unit)

  @ApiStatus.Internal
  interface ExperimentalOptionsBuilder {
    var extractRefactoringConfiguration: ExtractRefactoringConfiguration?
    var getRunConfigsFromCodeLenses: (json: Json, hostId: HostId, lenses: List<CodeLens>) -> Map<Position, RunTask>
    var codeLens2Highlight: suspend (id: Long, text: Text, hostId: HostId, codeLens: CodeLens) -> DaemonApi.Highlight?
    var linearizeWritesAndHighlighting: (HostId) -> Boolean
  }

  @ApiStatus.Internal
  class ExperimentalOptionsBuilderImpl : ExperimentalOptionsBuilder {
    /**
     * Null means no extract-refactoring configuration is supplied. The other defaults below are
     * just as inert: no run configs, no highlight, and no linearization for any host.
     */
    override var extractRefactoringConfiguration: ExtractRefactoringConfiguration? = null
    override var getRunConfigsFromCodeLenses: (json: Json, hostId: HostId, lenses: List<CodeLens>) -> Map<Position, RunTask> =
      { _, _, _ -> emptyMap() }
    override var codeLens2Highlight: suspend (id: Long, text: Text, hostId: HostId, codeLens: CodeLens) -> DaemonApi.Highlight? =
      { _, _, _, _ -> null }
    override var linearizeWritesAndHighlighting: (HostId) -> Boolean = { false }

    /**
     * Each builder property is copied into a local before the object is built. The returned
     * middleware therefore keeps the lambdas set at call time, and reassigning a builder property
     * afterwards does not change it.
     */
    fun toMiddleware(): LspExperimentalMiddleware {
      val extract = extractRefactoringConfiguration
      val runConfigs = getRunConfigsFromCodeLenses
      val highlight = codeLens2Highlight
      val linearize = linearizeWritesAndHighlighting
      return object : LspExperimentalMiddleware {
        override val extractRefactoringConfiguration: ExtractRefactoringConfiguration? = extract
        override fun getRunConfigsFromCodeLenses(json: Json, hostId: HostId, lenses: List<CodeLens>): Map<Position, RunTask> =
          runConfigs(json, hostId, lenses)
        override suspend fun codeLens2Highlight(id: Long, text: Text, hostId: HostId, codeLens: CodeLens): DaemonApi.Highlight? =
          highlight(id, text, hostId, codeLens)
        /**
         * The host argument is passed straight to the builder's lambda, which names it hostId.
         */
        override fun linearizeWritesAndHighlighting(host: HostId): Boolean = linearize(host)
      }
    }
  }
}
