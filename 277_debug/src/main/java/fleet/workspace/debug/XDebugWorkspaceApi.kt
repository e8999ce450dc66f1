/*
 * Implements DebugWorkspaceApi by finding a session's entity and forwarding commands from a
 * caller's channel into that session's SessionInfo channel within a saga on the plugin scope.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugWorkspaceApi
import fleet.common.debug.debugSessionEntity
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

class XDebugWorkspaceApi(private val pluginScope: PluginScope) : DebugWorkspaceApi {
  override suspend fun connectToSession(
    debugSessionId: DebugSessionId,
    commandsChannel: ReceiveChannel<DebugSessionCommand>,
  ) {
    // Fails with IllegalStateException when no entity exists for the id.
    val sessionEntity = checkNotNull(debugSessionId.debugSessionEntity) { "session $debugSessionId not found" }
    // Forwards incoming commands to the session's own command channel while the session entity exists
    pluginScope.saga(sessionEntity) {
      val sessionInfo = sessionEntity.sessionInfo()
      // Loops until the incoming channel is closed.
      commandsChannel.consumeEach {
        sessionInfo.commandsChannel.send(it)
      }
    }
  }
}
