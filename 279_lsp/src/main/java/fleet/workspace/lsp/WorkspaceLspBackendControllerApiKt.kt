/*
 * Runs a language client for the length of a caller's block: it creates a lifetime entity, serves
 * a workspace with the client's default and custom APIs in a child coroutine while cc runs, then
 * deletes the entity and shuts the client down.
 */
package fleet.workspace.lsp

import fleet.api.HostId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.async.use
import fleet.workspace.topology.serveWorkspace
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun serveLspInternal(
    pluginScope: PluginScope,
    hostId: HostId,
    label: String,
    configurator: LspConfiguration,
    cc: suspend () -> Unit,
) {
    val lspLifetimeEntity = change {
        new(LspLifetimeEntity::class)
    }
    val lspClient = configurator.createLanguageClient(lspLifetimeEntity, hostId)

    try {
        coroutineScope {
            launch {
                serveWorkspace(lspClient.config.identifier) {
                    with(configurator) {
                        this@serveWorkspace.registerDefaultApis(lspClient, label)
                        this@serveWorkspace.registerCustomApis(lspClient, hostId)
                    }
                }
            }.use {
                cc()
            }
        }
    } finally {
        pluginScope.changeAsync {
            delete(lspLifetimeEntity)
        }
        lspClient.shutdown()
    }
}
