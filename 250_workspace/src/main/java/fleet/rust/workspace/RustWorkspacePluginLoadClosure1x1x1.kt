/*
 * Sets an LSP configurator's module to a lambda that returns RustAnalyzer.findExecutable for the
 * given host and ignores its second argument.
 */
package fleet.rust.workspace

import fleet.workspace.lsp.api.LspBinaryConfigurator

internal object RustWorkspacePluginLoadClosure1x1x1 : (LspBinaryConfigurator) -> Unit {
  override fun invoke(runLsp: LspBinaryConfigurator) {
    runLsp.module = { host, _ ->
      RustAnalyzer.findExecutable(host)
    }
  }
}
