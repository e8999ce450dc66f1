package fleet.plugins.terraform.workspace

import fleet.kernel.plugins.PluginScope
import fleet.workspace.lsp.api.LspBinaryConfigurator

internal class TerraformWorkspacePluginLoadClosure1x1x2(private val pluginScope: PluginScope) : (LspBinaryConfigurator) -> Unit {

  override fun invoke(runLsp: LspBinaryConfigurator) {
    // The module is replaced on every invocation, with the captured plugin scope passed along.
    runLsp.module = TerraformWorkspacePluginLoadClosure1x1x2x1(pluginScope)

    // The language server arguments do not depend on the host or the project roots
    runLsp.execArgv = { _, _ ->
      TerraformLs.executableArguments
    }
  }
}
