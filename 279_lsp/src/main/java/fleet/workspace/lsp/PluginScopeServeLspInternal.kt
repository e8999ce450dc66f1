package fleet.workspace.lsp

import fleet.api.HostId
import fleet.kernel.plugins.PluginScope

suspend fun PluginScope.serveLspInternal(
    hostId: HostId,
    label: String,
    configurator: LspConfiguration,
    cc: suspend () -> Unit,
) {
    serveLspInternal(this, hostId, label, configurator, cc)
}
