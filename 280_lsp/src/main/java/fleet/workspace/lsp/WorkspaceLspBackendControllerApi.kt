/*
 * Runs one language server workspace while the caller's block executes. It creates a lifetime
 * entity, builds a language client bound to it, and serves the workspace under the client's
 * identifier with default and custom APIs registered. It runs the caller's block alongside, then
 * removes the entity and shuts the client down.
 */
package fleet.workspace.lsp

import fleet.api.HostId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.async.use
import fleet.workspace.topology.serveWorkspace
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun serveLspInternal(
  pluginScope: PluginScope,
  hostId: HostId,
  label: String,
  configurator: LspConfiguration,
  cc: suspend () -> Unit,
) {
  // The lifetime entity is created first because the client constructor needs it.
  val lifetime = change {
    new(LspLifetimeEntity)
  }
  val lspClient = configurator.createLanguageClient(lifetime, hostId)
  try {
    coroutineScope {
      launch {
        // Serving runs in a child coroutine, so the caller's block can run concurrently.
        serveWorkspace(lspClient.config.identifier) { apiRegistration, _ ->
          configurator.registerDefaultApis(apiRegistration, pluginScope, lspClient, label)
          // Custom APIs are registered after the defaults on the same registration.
          configurator.registerCustomApis(apiRegistration, lspClient, hostId)
        }
      }.use {
        // The caller's block is run inside the launched job's use scope.
        cc()
      }
    }
  }
  finally {
    // release the lifetime entity and stop the language client whether serving ended normally or failed
    pluginScope.changeAsync {
      delete(lifetime)
    }
    lspClient.shutdown()
  }
}
