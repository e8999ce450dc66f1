/*
 * Implements a backend controller whose one method passes the host, the server name "terraform",
 * the caller's block and a TerraformWorkspacePluginLoadClosure1x1 built from the same plugin scope
 * to serveLsp.
 */
package fleet.plugins.terraform.workspace

import fleet.api.HostId
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.plugins.smartMode.workspace.BackendController
import fleet.workspace.lsp.api.serveLsp
import kotlinx.coroutines.CoroutineScope

// Starts the Terraform language server on the given host.
internal class TerraformWorkspacePluginLoadClosure(private val pluginScope: PluginScope) : BackendController {
    override suspend fun CoroutineScope.runBackend(
        hostId: HostId,
        requirements: BackendRequirements,
        block: suspend () -> Unit,
    ) {
        // This method does no work before or after serveLsp, so the block reaches serveLsp
        // unchanged.
        serveLsp(
            pluginScope,
            hostId,
            "terraform",
            block,
            TerraformWorkspacePluginLoadClosure1x1(pluginScope),
        )
    }
}
