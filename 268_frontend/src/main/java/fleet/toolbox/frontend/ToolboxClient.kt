package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.ProtocolPath
import fleet.common.ship.ShipCommandHandler
import fleet.common.ship.shipCommandHandler
import fleet.kernel.waitFor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/**
 * Tunnel ids are looked up by value in the update handler, so each tunnel needs its own id.
 */
private fun ChangeScope.newToolboxTunnel(tunnelId: String, remotePort: Int): ToolboxTunnel =
  new(ToolboxTunnel) {
    it[ToolboxTunnel.tunnelIdAttr] = tunnelId
    it[ToolboxTunnel.remotePortAttr] = remotePort
    // -1 marks a tunnel whose local side is not established yet
    it[ToolboxTunnel.localPortAttr] = -1
  }

// Suspends until the tunnel has been assigned a local port.
suspend fun ToolboxTunnel.waitEstablished(): ToolboxTunnel {
  // Any positive port counts as established; the initial -1 and a reported 0 both keep this
  // waiting.
  waitFor { localPort > 0 }
  return this
}

fun ContributionScope.registerToolboxPerformHandlers(pluginScope: PluginScope) {
  shipCommandHandler("updateToolboxTunnel", ShipCommandHandler { params ->
    val tunnelId = params["tunnelId"] as? String
    // A port sent as another numeric type fails this cast and the update is dropped.
    val port = params["port"] as? Int
    val tunnel = tunnelId?.let { entity(ToolboxTunnel.tunnelIdAttr, it) }
    if (tunnel != null && port != null) {
      logger.info { "Updating toolbox tunnel $tunnelId, change local port from ${tunnel.localPort} to $port" }
      pluginScope.changeAsync {
        // The tunnel may have been deleted before this change runs, so it is re-checked and a
        // missing one is skipped.
        tunnel.takeIfExists()?.let { it[ToolboxTunnel.localPortAttr] = port }
      }
    }
    else {
      // A missing id or port, or an id with no tunnel, only logs a warning and changes nothing.
      logger.warn { "" }
      Unit
    }
  })
}

/**
 * The Toolbox app on this machine, which reaches remote hosts over SSH: it starts a dock on a host and opens the
 * tunnels to it and to its workspaces.
 */
interface ToolboxClient {
  /** Starts a dock on [hostname] and returns the connection to it, through a tunnel that may still be opening. */
  suspend fun startRemoteDock(hostname: String): RemoteDockConnection

  /** Opens a tunnel [tunnelId] to [remotePort] of the workspace [workspaceId] at [workspacePath]. */
  suspend fun createWorkspaceTunnel(
    workspaceId: String,
    workspacePath: ProtocolPath,
    tunnelId: String,
    remotePort: Int,
  ): ToolboxTunnel

  suspend fun closeSshTunnel(tunnel: ToolboxTunnel)
}

fun createToolboxClient(): ToolboxClient = object : ToolboxClient {
  override suspend fun startRemoteDock(hostname: String): RemoteDockConnection {
    TODO("Not yet implemented")
  }

  override suspend fun createWorkspaceTunnel(
    workspaceId: String,
    workspacePath: ProtocolPath,
    tunnelId: String,
    remotePort: Int,
  ): ToolboxTunnel {
    TODO("Not yet implemented")
  }
  override suspend fun closeSshTunnel(tunnel: ToolboxTunnel) {
    TODO("Not yet implemented")
  }
}
